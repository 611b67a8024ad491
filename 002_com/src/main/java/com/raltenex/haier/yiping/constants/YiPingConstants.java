/*
 * Integer action codes named after remote-control keys and modes, such as SHUT_DOWN, QUITE,
 * PGM_PLUS/MINUS, VOL_PLUS/MINUS, the arrows and OK, colour buttons, menu, live start/stop, game
 * mode, SLEEP and HOME. The UPnP service id at the end is used to find the control service on the
 * selected device. The values are all distinct but not in declaration order: OK is 10, between
 * DOWN 9 and LEFT 11.
 */
package com.raltenex.haier.yiping.constants;

import org.teleal.cling.model.types.ServiceId;

public class YiPingConstants {
	
	public static final int SHUT_DOWN = 0;
	public static final int QUITE = 3;
	public static final int SIGNAL_SOURCE = 2;
	public static final int PGM_PLUS = 4;
	public static final int PGM_MINUS = 5;
	public static final int VOL_PLUS = 6;
	public static final int VOL_MINUS = 7;
	
	public static final int UP = 8;
	public static final int DOWN = 9;
	public static final int LEFT = 11;
	public static final int RIGHT = 12;
	public static final int OK = 10;
	
	
	public static final int BACK = 16;
	public static final int BT_RED = 22;
	public static final int BT_GREEN = 21;
	public static final int BT_YELLOW = 23;
	public static final int BT_BLUE = 24;
	public static final int BT_MENU = 25;
	public static final int BT_EXIT = 26;
	
	public static final int STOPTVLIVE = 27;
	public static final int STARTTVLIVE = 28;
	
	public static final int GAME_MODE = 29;
	public static final int REFRESH_CURRENT_FRAME = 30;
	public static final int EXIT_GAME_MODE = 31;
	public static final int SLEEP = 32;
	public static final int HOME = 33;
	public final static ServiceId serviceId = new ServiceId("raltenex-com", "tvcontrol1");

}
