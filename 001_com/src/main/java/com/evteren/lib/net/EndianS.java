/*
 * Adapts SmallEndianConvertor's static methods to IConvertor so that a byte order can be passed
 * around as an object; every method only delegates.
 */
package com.evteren.lib.net;

import com.evteren.hotprogrem.changechannel.SmallEndianConvertor;

/**
 * 小端: the least significant byte first.
 */
public class EndianS implements IConvertor {

	@Override
	public byte[] toBytes(int data) {
		return SmallEndianConvertor.toBytes(data);
	}

	@Override
	public byte[] toBytes(short data) {
		return SmallEndianConvertor.toBytes(data);
	}

	@Override
	public int toInteger(byte[] data) {
		return SmallEndianConvertor.toInteger(data);
	}

	@Override
	public short toShort(byte[] data) {
		return SmallEndianConvertor.toShort(data);
	}
}
