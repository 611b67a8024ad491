/*
 * Holds an address, port and byte-order type. The private constructor means instances come only
 * from the static getHost factories, and getConvertor turns the stored type into a matching
 * converter object. Only the three-argument factory checks the address; the others accept it as
 * given.
 */
package com.evteren.lib.net;

import com.evteren.hotprogrem.utils.MStringUtils;

public final class Host {
	/**
	 * These defaults never survive, since the only constructor assigns all three fields.
	 */
	private String hostAddress = LocalHost;
	private int hostPort = -1;
	private EnumHostType hostType = EnumHostType.BigEndian;

	public final static String LocalHost = "127.0.0.1";

	private Host(String address, int port, EnumHostType hostType) {
		this.hostAddress = address;
		this.hostPort = port;
		this.hostType = hostType;
	}

	public String getAddress() {
		return this.hostAddress;
	}

	public int getPort() {
		return this.hostPort;
	}

	public EnumHostType getEnumHostType() {
		return this.hostType;
	}

	public IConvertor getConvertor() {
		IConvertor convertor = null;
		switch (this.hostType) {
		case SmallEndian:
			convertor = new EndianS();
			break;
		case BigEndian:
			convertor = new EndianB();
			break;
		// Any type other than the two cases leaves the result null, so callers must check it.
		default:
			break;
		}
		return convertor;
	}

	public static Host getHost(String address, int port, EnumHostType hostType) {
		Host returnHost = null;
		// Returns null rather than throwing when the address is null or MStringUtils.IPisCorrect
		// rejects it; port and type pass unchecked.
		if (null != address) {
			boolean isOk = MStringUtils.IPisCorrect(address);
			if (isOk) {
				returnHost = new Host(address, port, hostType);
			}
		}
		return returnHost;
	}

	public static Host getHost(String address, int port) {
		return new Host(address, port, EnumHostType.BigEndian);
	}

	public static Host getHost(int port, EnumHostType hostType) {
		return new Host(LocalHost, port, hostType);
	}

	public static Host getHost(int port) {
		return new Host(LocalHost, port, EnumHostType.BigEndian);
	}
}
