/*
 * Mutable holder of one int and two short values, all starting at -1, with getters, setters and a
 * toString.
 */
package com.evteren.pip.data;

public class SmartTvCountryIdInfo {
	private int tvModel = -1;
	private short localId = -1;;
	private short countryId = -1;;

	public short getCountryId() {
		return countryId;
	}

	/**
	 * Because the parameter is a short, int callers must cast, and values outside -32768 to 32767
	 * wrap, e.g. 40000 becomes -25536.
	 */
	public void setCountryId(short countryId) {
		this.countryId = countryId;
	}

	public int getTvModel() {
		return tvModel;
	}

	public void setTvModel(int tvModel) {
		this.tvModel = tvModel;
	}

	public short getLocalId() {
		return localId;
	}

	public void setLocalId(short localId) {
		this.localId = localId;
	}

	@Override
	public String toString() {
		return "SmartTvCountryIdInfo [tvModel=" + tvModel + ", localId=" + localId + ", countryId=" + countryId + "]";
	}

}
