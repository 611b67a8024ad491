/*
 * Same conversions as BigEndianConvertor, but with the least significant byte first; VDUtil uses
 * these for the signal-source exchange on port 7888.
 */
package com.evteren.hotprogrem.changechannel;

public final class SmallEndianConvertor {
	private static final short MASK = (short) 0xFF;
	private SmallEndianConvertor(){}
	
	/**
	 * For example, 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, and command 0x9C50 becomes {0x50,
	 * 0x9C, 0x00, 0x00}.
	 */
	public static byte[] toBytes(int data) {
		byte[] result = new byte[4];
		result[0] = (byte) (data & MASK);
		result[1] = (byte) ((data >> 8) & MASK);
		result[2] = (byte) ((data >> 16) & MASK);
		result[3] = (byte) ((data >>> 24) & MASK);
		return result;
	}
	
	public static byte[] toBytes(short data) {
		byte[] result = new byte[2];
		result[0] = (byte) (data & MASK);
		result[1] = (byte) ((data >>> 8) & MASK);
		return result;
	}
	
	/**
	 * Needs at least 4 bytes. Masking keeps a high byte such as 0x9C from sign-extending, so
	 * {0x51, 0x9C, 0, 0} gives 0x9C51.
	 */
	public static int toInteger(byte[] data) {
		int result = 0;
		result |= (MASK & data[0]);
		result |= (0xFF00 & (data[1] << 8));
		result |= (0xFF0000 & (data[2] << 16));
		result |= (0xFF000000 & (data[3] << 24));
		return result;
	}

	public static short toShort(byte[] data) {
		int result = 0;
		result = (result | (MASK & data[0]));
		result = (result | (0xFF00 & (data[1] << 8)));
		return (short) result;
	}
}
