/*
 * Builds the data part of a request byte by byte. Each add method appends to one growing buffer in
 * call order, so the order of the calls is the field layout. Sender reads the ids for the header
 * and getBytes for the body after onPrepare has filled it.
 */
package com.evteren.lib.cae;

import com.evteren.lib.net.EndianB;
import com.evteren.lib.net.IConvertor;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * The data part of one request: the request id, the id of the expected reply, and the bytes
 * that follow the 16-byte common header. Ints and shorts are written in the byte order of the
 * host; Sender sets it before the listener fills the data.
 */
public class Data {
	private int requestId;
	private int replyId;
	/**
	 * Stays big-endian until Sender swaps in the host's convertor; bytes added before the swap
	 * keep the order they were written in.
	 */
	private IConvertor convertor = new EndianB();
	private ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public Data(int requestId, int replyId) {
		this.requestId = requestId;
		this.replyId = replyId;
	}

	public int getRequestId() {
		return requestId;
	}

	public int getReplyId() {
		return replyId;
	}

	public byte[] getBytes() {
		return bytes.toByteArray();
	}

	void setConvertor(IConvertor convertor) {
		this.convertor = convertor;
	}

	public void addInteger(int value) {
		addArray(convertor.toBytes(value));
	}

	public void addShort(short value) {
		addArray(convertor.toBytes(value));
	}

	/**
	 * A fixed field of fieldLen bytes: the UTF-8 bytes of s, cut or padded with 0.
	 */
	public void addString(String s, int fieldLen) {
		if (fieldLen <= 0) {
			return;
		}
		// For example, "abc" in a 5-byte field gives its 3 bytes then two zeros, in a 2-byte field
		// only the first 2 bytes, and null gives 5 zeros.
		byte[] field = new byte[fieldLen];
		if (s != null) {
			byte[] src;
			try {
				src = s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				src = s.getBytes();
			}
			System.arraycopy(src, 0, field, 0, Math.min(src.length, fieldLen));
		}
		addArray(field);
	}

	public void addEmptyArray(int n) {
		if (n > 0) {
			addArray(new byte[n]);
		}
	}

	public void addArray(byte[] array) {
		if (array != null) {
			bytes.write(array, 0, array.length);
		}
	}
}
