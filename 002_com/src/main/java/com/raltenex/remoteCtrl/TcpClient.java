/*
 * Blocking TCP client. connect opens the socket with a 200 ms connect timeout and starts a "recv"
 * thread. That thread reads and drops lines until close clears isRunning, then closes the socket.
 * send writes the string's bytes in the platform charset and flushes. A failed connect is only
 * logged, so send depends on an earlier connect having succeeded.
 */
package com.raltenex.remoteCtrl;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class TcpClient {

	private Socket mSocket;
	private BufferedReader mBuffReader;
	private OutputStream mOutputStream;
	private boolean isRunning;
	int mPort;
	String mIp;

	public TcpClient(String ip, int port) {
		mIp = ip;
		mPort = port;
	}

	public void connect() {
		mSocket = new Socket();
		try {
			SocketAddress remoteAddr = new InetSocketAddress(mIp, mPort);
			// With the 1000 ms read timeout, an idle readLine ends with an exception at least once
			// a second. The recv loop then checks isRunning again, so close takes effect within
			// about a second.
			mSocket.setSoTimeout(1000);
			mSocket.setTcpNoDelay(true);
			mSocket.connect(remoteAddr, 200);
			mOutputStream = mSocket.getOutputStream();
			mBuffReader = new BufferedReader(new InputStreamReader(
					mSocket.getInputStream()));
			isRunning = true;

			new Thread(new Runnable() {
				@Override
				public void run() {

					while (isRunning) {
						recv();
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						mSocket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}, "recv").start();
		} catch (SocketException e) {
			Log.e("tcpdebug", "******error set socket param");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("tcpdebug", "******error connect the tcp server " + mIp + ":"
					+ mPort);
			e.printStackTrace();
		}
	}

	public void close() {
		isRunning = false;
	}

	public void send(String data) {
		try {
			mOutputStream.write(data.getBytes());
			mOutputStream.flush();
		} catch (IOException e) {
			Log.e("tcpdebug", "******error send data:" + data);
			e.printStackTrace();
		}
	}

	private void recv() {
		try {
			// Lines are read and dropped. Timeouts and other IO errors are ignored here, so the
			// loop just keeps polling.
			mBuffReader.readLine();
		} catch (IOException e) {

		}
	}
}
