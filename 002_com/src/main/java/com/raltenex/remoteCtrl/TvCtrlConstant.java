/*
 * Names of TV remote-control commands, kept as string constants.
 */
package com.raltenex.remoteCtrl;

/**
 * Interface fields are implicitly public static final, so the final modifiers change nothing.
 */
public interface TvCtrlConstant {
	final String CHANNEL_PLUS = "ChannelPlus";
	final String CHANNEL_MINUS = "ChannelMinus";
	final String VOLUME_PLUS = "VolumePlus";
	final String VOLUME_MINUS = "VolumeMinus";
	final String SLEEP = "Sleep";
	final String UP = "Up";
	final String DOWN = "Down";
	final String LEFT = "Left";
	final String RIGHT = "Right";
	final String ENTER = "Enter";
	final String BACK = "Back";
	final String MENU = "Menu";
	final String EXIT = "Exit";
	final String HOME = "Home";
}
