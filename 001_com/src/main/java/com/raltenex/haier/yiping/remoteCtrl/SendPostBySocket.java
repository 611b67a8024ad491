/*
 * Sends one string over a fresh TCP connection, reads up to 64 bytes of reply and returns true
 * only if every step finished without an exception. Param carries the host, port and data for one
 * call.
 */
package com.raltenex.haier.yiping.remoteCtrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class SendPostBySocket {
	public static class Param {
		private String ip;
		private int port;
		private String data;
		private StringBuffer response = new StringBuffer();

		public Param(String ip, int port, String data) {
			this.ip = ip;
			this.port = port;
			this.data = data;
		}
		public String response() {
			return response.toString();
		}
	}

	public static boolean sendPost(Param param) {
		boolean success = true;
		try {
			Socket socket = new Socket();
			try {
				SocketAddress remoteAddr = new InetSocketAddress(param.ip,
						param.port);

				// The connect waits at most 200 ms and the read at most 1000 ms. Either timeout
				// raises an IOException, which makes the result false.
				socket.setSoTimeout(1000);
				socket.setTcpNoDelay(true);
				socket.connect(remoteAddr, 200);
				OutputStream os = socket.getOutputStream();
				InputStream is = socket.getInputStream();
				os.flush();
				// getBytes encodes with the platform default charset.
				os.write(param.data.getBytes());

				byte[] buffer = new byte[64];
				is.read(buffer);
				os.close();
				is.close();

			} finally {
				// This runs even when connect or write fails, so the socket is closed on every
				// path.
				socket.close();
			}
		} catch (UnknownHostException e) {
			// failure to connect to host
			e.printStackTrace();
			success = false;
		} catch (IOException e) {
			// sending & receiving exception
			e.printStackTrace();
			success = false;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}
}
