/*
 * Fetches an image over a URL's stream and decodes it into a Drawable in one blocking static call,
 * keeping no cache or state between calls.
 */
package com.raltenex.haier.filefly.business;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads programme and site logos from their URLs.
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/**
	 * 从网络地址读取图片。Blocks until the image is read, so the adapters call it on a worker
	 * thread. Returns null when the URL is empty or the image can't be read or decoded.
	 */
	public static Drawable loadImageFromUrl(String url) {
		// Checked before building a URL, so an empty address returns null without touching the
		// network.
		if (url == null || url.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			in = new URL(url).openStream();
			return Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			Log.e(TAG, "loadImageFromUrl failed: " + url);
			return null;
		} finally {
			// The stream is closed on both success and failure, and a failing close is ignored so
			// that it cannot replace the result.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
