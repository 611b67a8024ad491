/*
 * Shows a toast for a caller-chosen number of milliseconds by pairing one shared static Toast with
 * a cancel task posted on the main-thread Handler. Each call reuses the toast if one exists and
 * restarts the cancel timer.
 */
package com.raltenex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 显示指定时长 (毫秒) 的提示。One toast is reused, so a new text replaces the one on screen and the
 * time starts again.
 */
public class CustomToast {

	private static Toast mToast;
	private static final Handler mHandler = new Handler(Looper.getMainLooper());
	private static final Runnable cancel = new Runnable() {
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};

	public static void showToast(Context context, String text, int duration) {
		// Drops the cancel still pending from an earlier call, so the new text gets its full time.
		// For example, "a" for 1000 ms, then "b" 500 ms later for 1000 ms, is cancelled at 1500 ms
		// rather than 1000 ms.
		mHandler.removeCallbacks(cancel);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			// The application context is used because the toast is kept in a static field after
			// this call returns.
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		// The cancel is posted to the main looper, so it runs on the UI thread whatever thread
		// called this.
		mHandler.postDelayed(cancel, duration);
		mToast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getResources().getString(resId), duration);
	}
}
