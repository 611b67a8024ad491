/*
 * Mutable holder of three strings and one int flag, with getters, setters and a toString listing
 * all four.
 */
package com.evteren.pip.data;

public class TvPlayFormInfo {
	private String mFormInfo = "";
	/**
	 * The strings start empty rather than null, but mNetFlag has no initializer and so starts at
	 * 0.
	 */
	private int mNetFlag;
	private String mLocalMac = "";
	private String mWifiMac = "";

	public String getmFormInfo() {
		return mFormInfo;
	}

	public void setmFormInfo(String mFormInfo) {
		this.mFormInfo = mFormInfo;
	}

	public int getmNetFlag() {
		return mNetFlag;
	}

	public void setmNetFlag(int mNetFlag) {
		this.mNetFlag = mNetFlag;
	}

	public String getmLocalMac() {
		return mLocalMac;
	}

	public void setmLocalMac(String mLocalMac) {
		this.mLocalMac = mLocalMac;
	}

	public String getmWifiMac() {
		return mWifiMac;
	}

	public void setmWifiMac(String mWifiMac) {
		this.mWifiMac = mWifiMac;
	}

	@Override
	public String toString() {
		return "TvPlayFormInfo [mFormInfo=" + mFormInfo + ", mNetFlag=" + mNetFlag + ", mLocalMac=" + mLocalMac + ", mWifiMac=" + mWifiMac + "]";
	}

}
