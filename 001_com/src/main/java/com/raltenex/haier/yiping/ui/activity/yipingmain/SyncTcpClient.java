/*
 * Performs a blocking request-and-reply exchange over one TCP socket per instance. Set the
 * timeouts first, then call setSocket, connect, request, getResponse and destroy in that order.
 */
package com.raltenex.haier.yiping.ui.activity.yipingmain;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class SyncTcpClient {
	
	private static final String TAG = "SyncTcpClient";
	
	//connect()
	public static final int CONN_STATE_SUCCESS = 0;
	public static final int CONN_STATE_INVALID_ADDRESS_OR_TIMEOUT = 1;
	public static final int CONN_STATE_IO_ERROR = 2;
	
	//request()
	public static final int REQUEST_STATE_SUCCESS = 10;
	public static final int REQUEST_STATE_IOERROR = 11;
	public static final int REQUEST_STATE_READ_TIMEOUT = 12;
	
	/**
	 * Both default to 6000 ms. setSocket copies readTimeOut into the socket, so setReceiveTimeout
	 * only takes effect when called before setSocket.
	 */
	private int connectTimeOut = 6000;
	private int readTimeOut = 6000;
	private SocketAddress address;
	private final int sendBufferSize = 1024;
	private final int receiveBufferSize = 2048;
	/**
	 * Every successful request appends to this buffer and nothing clears it, so a second request
	 * on the same instance returns both replies joined.
	 */
	private StringBuffer response = new StringBuffer();
	private InputStream iStream;
	private OutputStream oStream;
	private Socket socket = new Socket();

	public void setConnectTimeout(int milliseconds) {
		connectTimeOut = milliseconds;
	}

	public void setReceiveTimeout(int milliseconds) {
		readTimeOut = milliseconds;
	}

	public void setSocket() throws SocketException {
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(readTimeOut);
		socket.setSendBufferSize(sendBufferSize);
		socket.setReceiveBufferSize(receiveBufferSize);
	}

	/**
	 * 连接服务器
	 * @param ipAddress 
	 * @param port
	 * @return CONN_STATE_SUCCESS or CONN_STATE_INVALID_ADDRESS_OR_TIMEOUT or CONN_STATE_IO_ERROR
	 */
	public int connect(String ipAddress, int port) {
		try {
			address = new InetSocketAddress(ipAddress, port);
			// A timeout here raises SocketTimeoutException, which is an IOException, so it yields
			// CONN_STATE_IO_ERROR. An out-of-range port or a null host makes InetSocketAddress
			// throw IllegalArgumentException.
			socket.connect(address, connectTimeOut);
			return CONN_STATE_SUCCESS;
		} catch (IllegalArgumentException e) {
			return CONN_STATE_INVALID_ADDRESS_OR_TIMEOUT;
		} catch (IOException e) {
			return CONN_STATE_IO_ERROR;
		}
	}

	/**
	 * 发送请求
	 * @param content
	 * @return REQUEST_STATE_SUCCESS or REQUEST_STATE_IOERROR or REQUEST_STATE_READ_TIMEOUT
	 */
	public int request(String content) {
		try {
			oStream = socket.getOutputStream();
			iStream = socket.getInputStream();
			
			oStream.write(content.getBytes());
			oStream.flush();
			Log.v(TAG, "request：" + content);
			
			// Reads once into 1024 bytes, half of receiveBufferSize. Bytes past that or arriving
			// later are not read, and unused slots decode as zero characters.
			byte[] receivebuff = new byte[receiveBufferSize/2];
			try {
				iStream.read(receivebuff);
				response.append(new String(receivebuff));
				return REQUEST_STATE_SUCCESS;
			} catch (SocketTimeoutException e) {
				return REQUEST_STATE_READ_TIMEOUT;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return REQUEST_STATE_IOERROR;
		}
	}

	/**
	 * 获取服务器响应字符串
	 * @return response string
	 */
	public String getResponse() {
		Log.v(TAG, " response : " + response.toString().trim());
		// trim strips every char at or below a space, which removes the trailing zeros left by the
		// fixed read buffer.
		return response.toString().trim();
	}

	/**
	 * 断开服务器
	 */
	public void destroy() {
		try {
			iStream.close();
			oStream.close();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			// streams were never opened
		}
	}
}
