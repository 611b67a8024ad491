/*
 * Mutable channel record holding an ID string, a name string and an int time, with getters,
 * setters and a bracketed toString.
 */
package com.evteren.pip.data;

public final class ChannelInfo {
	private String mChannelID = "";
	private String mChannelName = "";
	/**
	 * -1 marks a time not yet set, and the two-argument constructor leaves it that way; the
	 * strings start empty instead of null.
	 */
	private int mChannelTime = -1;

	public ChannelInfo() {
		super();
	}

	public ChannelInfo(String mChannelID, String mChannelName) {
		super();
		this.mChannelID = mChannelID;
		this.mChannelName = mChannelName;
	}

	public String getmChannelID() {
		return mChannelID;
	}

	public void setmChannelID(String mChannelID) {
		this.mChannelID = mChannelID;
	}

	public String getmChannelName() {
		return mChannelName;
	}

	public void setmChannelName(String mChannelName) {
		this.mChannelName = mChannelName;
	}

	public int getmChannelTime() {
		return mChannelTime;
	}

	public void setmChannelTime(int mChannelTime) {
		this.mChannelTime = mChannelTime;
	}

	@Override
	public String toString() {
		return "ChannelInfo [mChannelID=" + mChannelID + ", mChannelName=" + mChannelName + ", mChannelTime=" + mChannelTime + "]";
	}

}
