/*
 * Mutable holder for sixteen int settings with plain getters and setters and a toString that lists
 * every field. The names group them as STBSource, operator and manufacturer, plus country,
 * province, city and district levels under user, channel and key prefixes, with channelType added
 * to the channel group. No setter validates its input or checks its range.
 */
package com.evteren.pip.data;

public class CloundRemateCFGInfo {
	/**
	 * Every field starts at 0, so a field that was never set reads the same as one set to 0.
	 */
	private int STBSource = 0;
	private int userCountry = 0;
	private int userProvince = 0;
	private int userCity = 0;
	private int userDistrict = 0;
	private int operator = 0;
	private int manufacturer = 0;
	/**
	 * The channel and key groups repeat the user group's four levels in the same order, from
	 * country down to district.
	 */
	private int channelCountry = 0;
	private int channelProvince = 0;
	private int channelCity = 0;
	private int channelDistrict = 0;
	/**
	 * channelType has no counterpart in the user or key groups.
	 */
	private int channelType = 0;
	private int keyCountry = 0;
	private int keyProvince = 0;
	private int keyCity = 0;
	private int keyDistrict = 0;

	public int getSTBSource() {
		return STBSource;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, which is why the
	 * plain assignment reaches the field without this.
	 */
	public void setSTBSource(int sTBSource) {
		STBSource = sTBSource;
	}

	public int getUserCountry() {
		return userCountry;
	}

	public void setUserCountry(int userCountry) {
		this.userCountry = userCountry;
	}

	public int getUserProvince() {
		return userProvince;
	}

	public void setUserProvince(int userProvince) {
		this.userProvince = userProvince;
	}

	public int getUserCity() {
		return userCity;
	}

	public void setUserCity(int userCity) {
		this.userCity = userCity;
	}

	public int getUserDistrict() {
		return userDistrict;
	}

	public void setUserDistrict(int userDistrict) {
		this.userDistrict = userDistrict;
	}

	public int getOperator() {
		return operator;
	}

	public void setOperator(int operator) {
		this.operator = operator;
	}

	public int getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(int manufacturer) {
		this.manufacturer = manufacturer;
	}

	public int getChannelCountry() {
		return channelCountry;
	}

	public void setChannelCountry(int channelCountry) {
		this.channelCountry = channelCountry;
	}

	public int getChannelProvince() {
		return channelProvince;
	}

	public void setChannelProvince(int channelProvince) {
		this.channelProvince = channelProvince;
	}

	public int getChannelCity() {
		return channelCity;
	}

	public void setChannelCity(int channelCity) {
		this.channelCity = channelCity;
	}

	public int getChannelDistrict() {
		return channelDistrict;
	}

	public void setChannelDistrict(int channelDistrict) {
		this.channelDistrict = channelDistrict;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getKeyCountry() {
		return keyCountry;
	}

	public void setKeyCountry(int keyCountry) {
		this.keyCountry = keyCountry;
	}

	public int getKeyProvince() {
		return keyProvince;
	}

	public void setKeyProvince(int keyProvince) {
		this.keyProvince = keyProvince;
	}

	public int getKeyCity() {
		return keyCity;
	}

	public void setKeyCity(int keyCity) {
		this.keyCity = keyCity;
	}

	public int getKeyDistrict() {
		return keyDistrict;
	}

	public void setKeyDistrict(int keyDistrict) {
		this.keyDistrict = keyDistrict;
	}

	@Override
	public String toString() {
		// Fields print in declaration order as name=value pairs inside brackets, e.g. a fresh
		// instance prints every value as 0.
		return "CloundRemateCFGInfo [STBSource=" + STBSource + ", userCountry=" + userCountry + ", userProvince=" + userProvince + ", userCity="
				+ userCity + ", userDistrict=" + userDistrict + ", operator=" + operator + ", manufacturer=" + manufacturer + ", channelCountry="
				+ channelCountry + ", channelProvince=" + channelProvince + ", channelCity=" + channelCity + ", channelDistrict=" + channelDistrict
				+ ", channelType=" + channelType + ", keyCountry=" + keyCountry + ", keyProvince=" + keyProvince + ", keyCity=" + keyCity
				+ ", keyDistrict=" + keyDistrict + "]";
	}

}
