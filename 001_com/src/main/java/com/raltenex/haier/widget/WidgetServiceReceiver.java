/*
 * Gives widget code a static way to ask whether a service of a given class name is running, by
 * delegating to LogoActivity.
 */
package com.raltenex.haier.widget;

import android.content.Context;

import com.raltenex.haier.tvrc.ui.activity.logo.LogoActivity;

/**
 * 桌面小部件查询后台服务是否在运行。
 */
public class WidgetServiceReceiver {

	/**
	 * The same check as LogoActivity's: whether a service of that class name is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		return LogoActivity.isServiceRunning(context, className);
	}
}
