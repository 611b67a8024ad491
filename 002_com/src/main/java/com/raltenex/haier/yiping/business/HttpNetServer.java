/*
 * Makes one HTTP request and reads the whole response body into a string. When started as a
 * thread, run() turns the stored URL text into a URL, makes the request and drops the result.
 * doRequest(URL) can also be called directly to get the body back. The finally block closes the
 * streams and disconnects on every path, including error paths.
 */
package com.raltenex.haier.yiping.business;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpNetServer extends Thread{

	private String url;

	public HttpNetServer() {

	}

	public HttpNetServer(String url) {
		this.url = url;
	}

	public void run() {
		doRequest(url);
	}

	private void doRequest(String url) {
		URL u = null;
		try {
			// If the text is malformed, u stays null, and the call below then fails inside its try
			// block with an exception that is returned rather than thrown.
			u = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		doRequest(u);
	}

	/**
	 * Returns the response body, null on an I/O error, or the exception itself on any other error.
	 */
	public Object doRequest(URL u) {
		HttpURLConnection con = null; // 网络链接
		DataInputStream dis = null; // 输入流
		ByteArrayOutputStream baos = null; // 字节输出流
		String returnString = null; // 服务器返回值
		try {
			con = (HttpURLConnection) u.openConnection();
			// Only the connect timeout is set, to 2000 ms; reads use the connection's default
			// timeout.
			con.setConnectTimeout(2000);
			// A non-200 status is thrown here, caught by the generic catch below, and returned as
			// the result, so callers must check for an Exception instance.
			if (con.getResponseCode() != 200) {
				throw new RuntimeException("Request Failed!");
			}
			dis = new DataInputStream(con.getInputStream());
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[128];
			int ch = 0;
			while (true) {
				// Reads in 128-byte chunks and appends each one until read returns -1 at end of
				// stream.
				ch = dis.read(buffer, 0, buffer.length);
				if (ch == -1) {
					break;
				}
				baos.write(buffer, 0, ch);
			}
			baos.flush();
			String charsetName = "UTF-8";
			// Decodes as UTF-8 unless the connection reports a content encoding, in which case
			// that value is used as the charset name.
			if (con.getContentEncoding() == null)
				charsetName = "UTF-8";
			else
				charsetName = con.getContentEncoding();
			returnString = new String(baos.toByteArray(), charsetName);
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("wp", e.getMessage());
		} catch (Exception e) {
			Log.i("wp", e.getMessage());
			return e;
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (con != null) {
				con.disconnect(); // 关闭连接
			}
		}
		return returnString;
	}

}
