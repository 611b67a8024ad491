/*
 * Tells which byte order a host's messages use.
 */
package com.evteren.lib.net;

/**
 * Byte order of a host: BigEndian (network order) or SmallEndian (little-endian).
 */
public enum EnumHostType {
	BigEndian, SmallEndian
}
