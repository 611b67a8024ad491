/*
 * Gives a listener sequential, bounds-checked reads over one reply held in memory. A single
 * position moves forward with each read or skip, and setReply resets it. The socket is kept only
 * for its read timeout; Sender reads the bytes from the network.
 */
package com.evteren.lib.net;

import com.evteren.hotprogrem.utils.SLog;

import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;

/**
 * One connection to a host. Sender opens the socket and, once a reply has arrived, hands the
 * whole reply (16-byte common header plus body) to setReply; the read methods then read it
 * from the start, in the host's byte order.
 */
public class SocketConnector {
	private static final String TAG = "SocketConnector";
	/** 通用头长度 */
	public static final int HEADER_LENGTH = 16;

	private Socket socket = null;
	private IConvertor convertor = null;
	private byte[] reply = new byte[0];
	private int position = 0;

	public SocketConnector(Socket socket, IConvertor convertor) {
		this.socket = socket;
		this.convertor = convertor;
	}

	/**
	 * Socket read timeout in seconds, used while Sender waits for the reply.
	 */
	public void setReadingTimeout(int seconds) {
		try {
			// Seconds become milliseconds, so 5 gives 5000. A value of 0 means no timeout, and
			// Sender would then wait for the reply indefinitely.
			socket.setSoTimeout(seconds * 1000);
		} catch (SocketException e) {
			SLog.w(TAG, "setReadingTimeout failed", e);
		}
	}

	/**
	 * Sets the reply to read and goes back to its first byte.
	 */
	public void setReply(byte[] reply) {
		// A null reply becomes empty, so any later read throws EOFException.
		this.reply = (reply == null) ? new byte[0] : reply;
		this.position = 0;
	}

	// 跳过通用头16个字节
	public void skipHeader() {
		skip(HEADER_LENGTH);
	}

	/**
	 * Skipping past the end stops at the end; the next read then throws.
	 */
	public void skip(int n) {
		if (n > 0) {
			position = Math.min(reply.length, position + n);
		}
	}

	public int readInteger() throws IOException {
		return convertor.toInteger(next(4));
	}

	public short readShort() throws IOException {
		return convertor.toShort(next(2));
	}

	/**
	 * Reads a fixed field of len bytes: UTF-8, cut at the first 0 byte, trimmed.
	 */
	public String readString(int len) throws IOException {
		byte[] field = next(len);
		int end = 0;
		// For example, a 6-byte field holding "ab", then a 0, then other bytes gives "ab";
		// everything after the first 0 is ignored.
		while (end < field.length && field[end] != 0) {
			end++;
		}
		try {
			return new String(field, 0, end, "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {
			return new String(field, 0, end).trim();
		}
	}

	private byte[] next(int n) throws EOFException {
		// A failed check leaves position unchanged, and the read methods pass it on as an
		// IOException.
		if (n < 0 || reply.length - position < n) {
			throw new EOFException("reply has " + (reply.length - position) + " bytes left, " + n + " wanted");
		}
		byte[] result = new byte[n];
		System.arraycopy(reply, position, result, 0, n);
		position += n;
		return result;
	}
}
