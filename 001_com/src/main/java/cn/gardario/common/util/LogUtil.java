/*
 * Thin wrappers over android.util.Log, gated by the mutable DEBUG flag, which can be switched off
 * at runtime to silence all SDK logging.
 */
package cn.gardario.common.util;

import android.util.Log;

/**
 * The SDK's log: android.util.Log while DEBUG is on.
 */
public class LogUtil {

	/** 是否输出日志 */
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			// String.valueOf logs a null message as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		if (DEBUG) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
