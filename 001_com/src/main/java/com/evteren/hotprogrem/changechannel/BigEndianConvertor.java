/*
 * Converts ints and shorts to and from big-endian byte arrays, most significant byte first; VDUtil
 * uses these for the change-channel frame.
 */
package com.evteren.hotprogrem.changechannel;

public final class BigEndianConvertor {
	private static final short MASK = (short) 0xFF;
	private BigEndianConvertor(){}
	
	/**
	 * For example, 0x12345678 becomes {0x12, 0x34, 0x56, 0x78}.
	 */
	public static byte[] toBytes(int data) {
		byte[] result = new byte[4];
		result[3] = (byte) (data & MASK);
		result[2] = (byte) ((data >> 8) & MASK);
		result[1] = (byte) ((data >> 16) & MASK);
		result[0] = (byte) ((data >>> 24) & MASK);
		return result;
	}
	
	public static byte[] toBytes(short data) {
		byte[] result = new byte[2];
		result[1] = (byte) (data & MASK);
		result[0] = (byte) ((data >>> 8) & MASK);
		return result;
	}
	
	/**
	 * Needs at least 4 bytes. Masking each shifted byte stops sign extension, so {0, 0, 0,
	 * (byte)0x80} gives 128, not -128.
	 */
	public static int toInteger(byte[] data) {
		int result = 0;
		result |= (MASK & data[3]);
		result |= (0xFF00 & (data[2] << 8));
		result |= (0xFF0000 & (data[1] << 16));
		result |= (0xFF000000 & (data[0] << 24));
		return result;
	}

	public static short toShort(byte[] data) {
		int result = 0;
		result = (result | (MASK & data[1]));
		result = (result | (0xFF00 & (data[0] << 8)));
		return (short) result;
	}
}
