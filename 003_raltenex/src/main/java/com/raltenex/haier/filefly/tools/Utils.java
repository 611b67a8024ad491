/*
 * Maps a screen dimension to a numbered style bucket, then maps that bucket to a progress-bar
 * width.
 */
package com.raltenex.haier.filefly.tools;

public class Utils {
	/**
	 * Ranges are half-open, e.g. 320 and 479 both give 2; anything under 240 gives 0.
	 */
	public static int selectStyle(int x) {
		if (240 <= x && x < 320) {
			return 1;
		} else if (320 <= x && x < 480) {
			return 2;
		} else if (480 <= x && x < 540) {
			return 3;
		} else if (540 <= x && x < 600) {
			return 4;
		} else if (600 <= x && x < 720) {
			return 5;
		} else if (x >= 720) {
			return 6;
		}
		return 0;
	}

	public static int progressWidth(int style) {
		int progressbar;
		switch (style) {
		case 1:
			progressbar = 160;
			break;
		case 2:
			progressbar = 260;
			break;
		case 3:
			progressbar = 340;
			break;
		case 4:
			progressbar = 460;
			break;
		// Styles 0, 5 and 6 all get 320.
		default:
			progressbar = 320;
			break;
		}
		return progressbar;
	}
}
