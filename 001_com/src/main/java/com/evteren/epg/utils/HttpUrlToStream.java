/*
 * Fetches text over HTTP GET and converts between strings and in-memory byte streams. One path
 * uses HttpURLConnection directly, with 10 s connect and 15 s read timeouts, and decodes the body
 * through InputStream2String. The other path asks CustomerHttpClient for a client with
 * caller-given timeouts, and getHttpClientStream re-encodes that text as a UTF-8 byte stream.
 * Failures are reported as "" for strings and null for streams, not as exceptions.
 */
package com.evteren.epg.utils;

import android.text.TextUtils;

import com.evteren.hotprogrem.utils.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class HttpUrlToStream {
	private static final String TAG = "HttpUrlToStream";
	private static final int BUFFER_SIZE = 2048;

	public static String httpUrlToStream(String urlPaht) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			URL url = new URL(urlPaht);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("GET");
			// Only a 200 response is read; any other status, an empty body or any exception ends
			// at the final return "".
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				SLog.i(TAG, "连接网络成功!");
				in = conn.getInputStream();
				String content = InputStream2String(in, "UTF-8");
				in.close();
				conn.disconnect();
				if (!TextUtils.isEmpty(content)) {
					return content;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This also runs after the success path has already closed both, so the stream and
			// connection are released on every exit.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	public static InputStream getHttpClientStream(String urlPath, int connTimeOut, int requestTimeOut) {
		String xml = getHttpClientString(urlPath, connTimeOut, requestTimeOut);
		if (!TextUtils.isEmpty(xml)) {
			String encoding = "UTF-8";
			InputStream xmlStream = String2InputStream(xml, encoding);
			if (xmlStream != null) {
				return xmlStream;
			}
		}
		return null;
	}

	public static InputStream String2InputStream(String str, String encoding) {
		ByteArrayInputStream stringStream = null;
		try {
			// Closing a ByteArrayInputStream has no effect, so the stream returned here stays
			// readable after the finally block.
			stringStream = new ByteArrayInputStream(str.getBytes(encoding));
			if (stringStream != null) {
				return stringStream;
			}
		} catch (UnsupportedEncodingException e) {
			return null;
		} finally {
			if (stringStream != null) {
				try {
					stringStream.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	public static String getHttpClientString(String urlPath, int connTimeOut, int requestTimeOut) {
		String errorstr = "";
		String xml = "";
		// The prefix check admits both http and https URLs; anything else yields "" without a
		// request.
		if (urlPath.startsWith("http")) {
			try {
				HttpGet httpGet = new HttpGet(urlPath);
				HttpClient mHttpClient = CustomerHttpClient.getHttpClient(1000L, connTimeOut, requestTimeOut);
				HttpResponse mHttpResponse = null;
				mHttpResponse = mHttpClient.execute(httpGet);
				if (mHttpResponse.getStatusLine().getStatusCode() == 200) {
					xml = EntityUtils.toString(mHttpResponse.getEntity());
				}
			} catch (Exception e) {
				xml = errorstr;
			}
		} else {
			xml = errorstr;
		}
		return xml;
	}

	/**
	 * Reads 2048 bytes at a time until read returns -1, so a 5000-byte body arrives as 2048, 2048
	 * and 904. The caller keeps ownership of the input stream, which is never closed here.
	 */
	public static String InputStream2String(InputStream in, String encoding) {
		String str = null;
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] data = new byte[BUFFER_SIZE];
			int count = -1;
			while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
				outStream.write(data, 0, count);
			}
			str = new String(outStream.toByteArray(), encoding);
			return str;
		} catch (Exception e) {
			return "";
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					return "";
				}
			}
		}
	}
}
