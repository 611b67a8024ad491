/*
 * Adapts BigEndianConvertor's static methods to IConvertor so that a byte order can be passed
 * around as an object; every method only delegates.
 */
package com.evteren.lib.net;

import com.evteren.hotprogrem.changechannel.BigEndianConvertor;

/**
 * 大端(网络字节序): the most significant byte first.
 */
public class EndianB implements IConvertor {

	@Override
	public byte[] toBytes(int data) {
		return BigEndianConvertor.toBytes(data);
	}

	@Override
	public byte[] toBytes(short data) {
		return BigEndianConvertor.toBytes(data);
	}

	@Override
	public int toInteger(byte[] data) {
		return BigEndianConvertor.toInteger(data);
	}

	@Override
	public short toShort(byte[] data) {
		return BigEndianConvertor.toShort(data);
	}
}
