/*
 * Resolves an address to the one it finally lands on after redirects. It does this on an AsyncTask
 * background thread and publishes the result both as the task result and in the shared static
 * field.
 */
package com.raltenex.utils;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 解析视频地址的跳转：execute(地址) 在后台请求该地址，跟随重定向，把最终地址存入静态的 url。
 * Only the headers are read. If the request fails, url keeps the value it had.
 */
public class HttpResponseUtil extends AsyncTask<String, Void, String> {

	/** The address last resolved; the online-video code also sets and clears it. */
	public static String url;

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setInstanceFollowRedirects(true);
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Only the status line is requested, which sends the request and follows redirects.
			// After this, getURL() gives the address actually reached rather than the one passed
			// in.
			conn.getResponseCode();
			url = conn.getURL().toString();
			return url;
		} catch (Exception e) {
			LogUtil.w("HttpResponseUtil", "can't resolve " + params[0] + ": " + e.getMessage());
			// A null result means the attempt failed. The static url is not touched on this path.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
