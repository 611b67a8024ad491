/*
 * Runs one request/reply round trip on a fresh socket. It connects, lets the listener set the
 * timeout and fill the data, then writes the header and body. It then reads the reply header and
 * body and gives the whole reply to the listener. All of this happens on the calling thread, which
 * blocks until the reply arrives or the exchange fails, and the socket is closed at the end on
 * every path.
 */
package com.evteren.lib.cae;

import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.net.Host;
import com.evteren.lib.net.IConvertor;
import com.evteren.lib.net.SocketConnector;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * One synchronous request/reply exchange over TCP.
 * 通用头16字节, each an int in the host's byte order: message id, serial number, 0, length of
 * the data that follows.
 */
public class Sender {
	private static final String TAG = "Sender";
	private static final int CONNECT_TIMEOUT = 3000;
	/**
	 * Shared by all sends and changed only inside the synchronized getSerialNumber.
	 */
	private static int SERIAL_NUMBER = 0;

	public interface OnSendingListener {
		/** Sets the reading timeout and fills the data. */
		public void onPrepare(SocketConnector conn, Data data);

		/** conn stands at the start of the reply, the common header still unread. */
		public void onReceive(SocketConnector conn);
	}

	/**
	 * Returns after onReceive has run. With no host, no connection, a timeout or a reply of
	 * another id, it logs and returns without calling onReceive.
	 */
	public static void send(Host host, Data data, OnSendingListener listener) {
		if (host == null) {
			SLog.e(TAG, "host is null");
			return;
		}
		Socket socket = new Socket();
		try {
			try {
				// An address or port that InetSocketAddress refuses throws
				// IllegalArgumentException rather than IOException, hence the separate catch.
				socket.connect(new InetSocketAddress(host.getAddress(), host.getPort()), CONNECT_TIMEOUT);
			} catch (IllegalArgumentException e) {
				SLog.e(TAG, "connect " + host.getAddress() + ":" + host.getPort() + " failed", e);
				return;
			}
			IConvertor convertor = host.getConvertor();
			SocketConnector conn = new SocketConnector(socket, convertor);
			// Set before onPrepare so that the listener's ints and shorts use the host's byte
			// order, the same as the header.
			data.setConvertor(convertor);
			listener.onPrepare(conn, data);

			byte[] body = data.getBytes();
			OutputStream out = socket.getOutputStream();
			out.write(convertor.toBytes(data.getRequestId()));
			out.write(convertor.toBytes(getSerialNumber()));
			out.write(convertor.toBytes(0));
			// The length counts only the body; for example, 8 body bytes make 24 bytes in all on
			// the wire.
			out.write(convertor.toBytes(body.length));
			out.write(body);
			out.flush();

			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[SocketConnector.HEADER_LENGTH];
			in.readFully(header);
			int replyId = convertor.toInteger(Arrays.copyOfRange(header, 0, 4));
			int length = convertor.toInteger(Arrays.copyOfRange(header, 12, 16));
			if (replyId != data.getReplyId()) {
				SLog.e(TAG, "reply id " + replyId + ", expected " + data.getReplyId());
				return;
			}
			if (length < 0) {
				SLog.e(TAG, "bad reply length " + length);
				return;
			}
			// The header stays at the front, so SocketConnector reads from offset 0 and onReceive
			// must skip the header first. For example, length 8 makes a 24-byte array with the
			// body at offsets 16 to 23.
			byte[] reply = Arrays.copyOf(header, SocketConnector.HEADER_LENGTH + length);
			in.readFully(reply, SocketConnector.HEADER_LENGTH, length);
			conn.setReply(reply);
			listener.onReceive(conn);
		} catch (IOException e) {
			// 连接失败、超时或回复不完整
			SLog.e(TAG, "message " + data.getRequestId() + " to " + host.getAddress() + ":" + host.getPort() + " failed", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Counts as VDUtil.getSerialNumber does: the first call returns 1, and it wraps at 65536.
	 */
	static synchronized int getSerialNumber() {
		// For example, after 65535 the next call gives 0, and the one after that gives 1.
		return SERIAL_NUMBER = ++SERIAL_NUMBER % 65536;
	}
}
