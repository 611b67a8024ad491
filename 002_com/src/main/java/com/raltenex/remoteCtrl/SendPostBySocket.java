/*
 * Sends text over TCP in two ways. The singleton keeps one connection open: getInstance connects,
 * and writeStream writes and on its first call starts a thread that reads and discards replies.
 * That thread keeps running until closeSocket sets the stop flag, and then it closes the streams
 * and socket. sendPost opens a new socket for each Param, writes header then content, closes it,
 * and reports any exception as false.
 */
package com.raltenex.remoteCtrl;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Process-wide singleton: the first getInstance call (or the first after closeSocket) fixes ip
 * and port, and later arguments are ignored.
 */
public class SendPostBySocket {

	private static SendPostBySocket instance = null;
	private String ip ;
	private int port;
	private Socket socket = null;
	private OutputStream oStream = null;
	private InputStream iStream = null;
	private boolean stopReadStream = false;
	private boolean isReading = false;

	private SendPostBySocket(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	/**
	 * Only the first call (or the first after closeSocket) connects. If that connect fails, the instance still stays with null
	 * streams, and writeStream swallows the resulting NullPointerException.
	 */
	public static SendPostBySocket getInstance(String ip, int port) {
		if (null == instance) {
			instance = new SendPostBySocket(ip, port);
			instance.connectSocket();
		}
		return instance;
	}

	/**
	 * getInstance ignores the returned flag. The 200 ms connect timeout limits how long the caller
	 * blocks, and the 5000 ms read timeout makes the drain thread's reads return, so it can check
	 * stopReadStream.
	 */
	private boolean connectSocket() {
		boolean isSuccess = true;
		try {
			socket = new Socket();
			SocketAddress remoteAddr = new InetSocketAddress(ip, port);
			socket.setSoTimeout(5000);
			socket.setTcpNoDelay(true);
			socket.connect(remoteAddr, 200);
			oStream = socket.getOutputStream();
			iStream = socket.getInputStream();
		} catch (SocketException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}

		return isSuccess;
	}

	public void writeStream(String xml) {
		try {
			oStream.flush();
			oStream.write(xml.getBytes());
			// Only the first successful write starts the drain thread, because isReading stays
			// true until that thread has closed the socket.
			readStream();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the stop flag and drops the singleton. The drain thread closes the streams and socket
	 * on its next outer pass, and the next getInstance call connects again.
	 */
	public static void closeSocket() {
		if (null != instance) {
			instance.stopReadStream = true;
			instance = null;
		}
	}

	// Drains the input stream until closeSocket() is called, then closes the connection
	private Runnable runable = new Runnable() {
		@Override
		public void run() {
			byte[] buf = new byte[1024];
			// Bytes read are discarded. The inner loop ends on end of stream, on a 5 s read
			// timeout or on an error, and only then is stopReadStream checked again. So
			// closeSocket takes effect at the next such event, not at once.
			while (!stopReadStream) {
				int count = 0;
				while (count != -1) {
					try {
						count = iStream.read(buf);
					} catch (SocketTimeoutException e1) {
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				oStream.close();
				iStream.close();
				socket.close();
				isReading = false;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	};

	private void readStream() {
		if (!isReading) {
			isReading = true;
			new Thread(runable).start();
		}
	}

	/**
	 * Uses a short-lived socket of its own, separate from the singleton, and reads nothing back.
	 * The finally closes the socket even when connect or write throws. Every failure is logged
	 * with the target and the content, and the method returns false.
	 */
	public static boolean sendPost(Param param) {
		boolean isSuccess = true;
		try {
			Socket socket = new Socket();
			try {
				SocketAddress remoteAddr = new InetSocketAddress(param.ip,
						param.port);
				socket.setSoTimeout(1000);
				socket.setTcpNoDelay(true);
				socket.connect(remoteAddr, 200);
				OutputStream oStream = socket.getOutputStream();
				InputStream iStream = socket.getInputStream();
				oStream.flush();
				// The header is sent directly followed by the content, with nothing added between
				// them, in the platform default charset.
				oStream.write((param.header + param.content).getBytes());
				oStream.close();
				iStream.close();
			} finally {
				socket.close();
			}
		} catch (UnknownHostException e) {
			Log.e("SendPostBySocket", "UnknownHostException: ip=" + param.ip
					+ ":" + param.port + ", content=" + param.content);
			e.printStackTrace();
			isSuccess = false;
		} catch (IOException e) {
			Log.e("SendPostBySocket", "IOException: ip=" + param.ip + ":"
					+ param.port + ", content=" + param.content);
			e.printStackTrace();
			isSuccess = false;
		} catch (Exception e) {
			Log.e("SendPostBySocket", "Exception: ip=" + param.ip + ":"
					+ param.port + ", content=" + param.content);
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;

	}

	public static class Param {
		private StringBuffer response = new StringBuffer();
		private String ip;
		private int port;
		private String header;
		private String content;

		public Param(String ip, int port, String header, String content) {
			this.ip = ip;
			this.port = port;
			this.header = header;
			this.content = content;
		}

		public String response() {
			return response.toString();
		}
	}
}
