/*
 * Wraps android.util.Log with the same five levels, each with and without a Throwable, and
 * forwards a call only when the static debug flag is true.
 */
package com.evteren.hotprogrem.utils;

import android.util.Log;

/**
 * @ClassName: SLog
 * @Description: log class
 */
public class SLog {
	/**
	 * 
	 *  For internal use, set the debug log be true ,for extern software set be
	 *  false
	 * 
	 */


	private static boolean debug = false;

	// ~ Methods
	// ================================================================

	public static void w(String tag, String msg) { // 警告信息
		if (debug) {
			Log.w(tag, msg);
		}
	}

	public static void d(String tag, String msg) {// 调试信息
		if (debug) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {// 错误信息
		if (debug) {
			Log.e(tag, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.w(tag, msg, tr);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.d(tag, msg, tr);
		}

	}

	public static void e(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.e(tag, msg, tr);
		}

	}

	public static void i(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.i(tag, msg, tr);
		}

	}

	public static void v(String tag, String msg, Throwable tr) {
		if (debug) {
			Log.v(tag, msg, tr);
		}

	}
}
