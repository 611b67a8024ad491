/*
 * Puts a width into one of seven style numbers, and turns a style number into a progress bar
 * width.
 */
package com.raltenex.haier.filefly.online.activity.local.videoPlay;

public class Utils {
	/**
	 * Ranges include their lower bound and exclude the upper one: 500 gives 3, anything below 240
	 * gives 0, and 720 or more gives 6.
	 */
	public static int selectStyle(int width) {
		int flag = 0;
		if (240 <= width && width < 320)
			flag = 1;
		if (320 <= width && width < 480)
			flag = 2;
		if (480 <= width && width < 540)
			flag = 3;
		if (540 <= width && width < 600)
			flag = 4;
		if (600 <= width && width < 720)
			flag = 5;
		if (width >= 720)
			flag = 6;
		return flag;
	}

	/**
	 * Style 3 gives 340; styles 0, 5 and 6, and any other number, fall to the default of 320.
	 */
	public static int progressWidth(int flag){
		int width = 320;
		switch (flag) {
		case 1:
			width = 160;
			break;
		case 2:
			width = 260;
			break;
		case 3:
			width = 340;
			break;
		case 4:
			width = 460;
			break;
		default:
			width = 320;
			break;
		}
		return width;
	}
}
