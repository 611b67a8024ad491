/*
 * Plain data holder filled through its setters by whoever parses the region's entries; it holds no
 * logic and checks no values.
 */
package com.evteren.pip.data;

/**
 * One set-top-box entry of the current region: type, type name and channel type. The ints
 * start at -1 and the name at "".
 */
public class SynCurrentRegionSTBInfo {
	private int type = -1;
	private String typeName = "";
	private int channelType = -1;

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
}
