/*
 * Checks, on its own thread once started, whether a TCP connection to the given address opens
 * within three seconds. The outcome goes only to the log and nothing is returned to the caller.
 */
package com.raltenex.haier.tvrc.RollCall;

import com.raltenex.utils.LogUtil;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 点名：在自己的线程里连一次电视的描述地址（ip 与 UPnP 描述端口），连上即关，结果只写日志。
 * What the TV answered to a roll call is not known here, so nothing is sent on the connection.
 */
public class RollCallTask extends Thread {

	private static final int CONNECT_TIMEOUT = 3000;

	private String ip;
	private int port;

	public RollCallTask(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	@Override
	public void run() {
		Socket socket = new Socket();
		try {
			// An unknown host, a refused port or a timeout after CONNECT_TIMEOUT ms all end in the
			// catch as a failure log.
			socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			LogUtil.i("RollCallTask", "rollcall " + ip + ":" + port + " ok");
		} catch (Exception e) {
			LogUtil.e("RollCallTask", "rollcall " + ip + ":" + port + " failed: " + e);
		} finally {
			// Close errors are ignored.
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
