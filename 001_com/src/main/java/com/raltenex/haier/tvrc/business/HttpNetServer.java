/*
 * Thread that fetches a URL over HTTP and reads the whole response body into a String. run parses
 * the stored URL and hands it to doRequest(URL), discarding the result. Callers can also call
 * doRequest(URL) directly to get the body.
 */
package com.raltenex.haier.tvrc.business;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpNetServer extends Thread {
	private String url;

	public HttpNetServer() {

	}

	public HttpNetServer(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		doRequest(url);
	}

	/**
	 * A malformed URL leaves reqUrl null, so openConnection throws NullPointerException and the
	 * generic catch returns that exception.
	 */
	private void doRequest(String url) {
		URL reqUrl = null;
		try {
			reqUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		doRequest(reqUrl);
	}

	/**
	 * Returns the body String on status 200, the exception object for other failures including
	 * non-200, and null after an IOException.
	 */
	public Object doRequest(URL reqUrl) {
		HttpURLConnection con = null;
		DataInputStream dis = null;
		ByteArrayOutputStream bos = null;
		Object res = null;

		try {
			con = (HttpURLConnection) reqUrl.openConnection();
			// The 2000 ms limit covers connecting only, because no read timeout is set.
			con.setConnectTimeout(2 * 1000);
			if (con.getResponseCode() == 200) {

				dis = new DataInputStream(con.getInputStream());
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[128];
				int rd = -1;

				// Copies the body in chunks of up to 128 bytes until read returns -1.
				while ((rd = dis.read(buf, 0, buf.length)) != -1) {
					bos.write(buf, 0, rd);
				}
				bos.flush();
				String encoding = con.getContentEncoding();
				// Decodes with the response's content encoding header as the charset name, or
				// UTF-8 when the header is absent.
				if (encoding == null)
					encoding = "UTF-8";

				res = new String(bos.toByteArray(), encoding);
			} else {
				throw new RuntimeException("Request Failed!");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// any other failure is handed back to the caller as the result
			res = e;
		} finally {
			// Closes the streams and disconnects on every path, each close guarded so one failure
			// does not skip the rest.
			if (bos != null) {
				try {
					bos.close();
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
				con.disconnect();
			}
		}

		return res;
	}

}
