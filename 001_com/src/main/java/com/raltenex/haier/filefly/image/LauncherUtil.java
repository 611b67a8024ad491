/*
 * Converts dp to whole pixels for the current screen.
 */
package com.raltenex.haier.filefly.image;

import android.content.Context;

/**
 * dp 与像素的换算。
 */
public class LauncherUtil {

	/** dp in pixels on this screen, rounded. */
	public static int Dp2Px(Context context, float dp) {
		// Adding 0.5 before the cast rounds: 10.3 dp at density 1.5 is 15.45, giving 15.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
