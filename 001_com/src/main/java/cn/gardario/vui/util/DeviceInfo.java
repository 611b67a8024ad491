/*
 * Plain holder with getters and setters. Every field starts as the empty string, so an unset field
 * reads as "" rather than null unless a setter was given null.
 */
package cn.gardario.vui.util;

/**
 * A control end as a server sees it: its UUID, host and name.
 */
public class DeviceInfo {

	private String mUUID = "";

	private String mHost = "";

	private String mFriendlyName = "";

	public DeviceInfo() {
	}

	public String getUUID() {
		return mUUID;
	}

	public void setUUID(String uuid) {
		mUUID = uuid;
	}

	public String getHost() {
		return mHost;
	}

	public void setHost(String host) {
		mHost = host;
	}

	public String getFriendlyName() {
		return mFriendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		mFriendlyName = friendlyName;
	}
}
