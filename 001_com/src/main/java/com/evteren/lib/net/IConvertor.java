/*
 * Carries one byte order from Host through Sender into Data's writes and SocketConnector's reads,
 * so that the request, its header and the reply all agree.
 */
package com.evteren.lib.net;

/**
 * Byte-order conversion used by Data and SocketConnector; Host.getConvertor picks the
 * implementation that matches the host type.
 */
public interface IConvertor {

	public byte[] toBytes(int data);

	public byte[] toBytes(short data);

	/**
	 * Reads data[0..3].
	 */
	public int toInteger(byte[] data);

	/**
	 * Reads data[0..1].
	 */
	public short toShort(byte[] data);
}
