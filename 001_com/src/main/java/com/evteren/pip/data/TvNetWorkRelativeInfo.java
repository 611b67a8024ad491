/*
 * Mutable holder of four int levels (country, province, city and district), each defaulting to 0,
 * with getters, setters and a toString that lists them in that order.
 */
package com.evteren.pip.data;

public class TvNetWorkRelativeInfo {
	/**
	 * 0 is both the default and a value a caller can set, so an unset level can't be told apart
	 * from one set to 0.
	 */
	private int mCountry = 0;
	private int mProvince = 0;
	private int mCity = 0;
	private int mDistrict = 0;

	public int getmCountry() {
		return mCountry;
	}

	public void setmCountry(int mCountry) {
		this.mCountry = mCountry;
	}

	public int getmProvince() {
		return mProvince;
	}

	public void setmProvince(int mProvince) {
		this.mProvince = mProvince;
	}

	public int getmCity() {
		return mCity;
	}

	public void setmCity(int mCity) {
		this.mCity = mCity;
	}

	public int getmDistrict() {
		return mDistrict;
	}

	public void setmDistrict(int mDistrict) {
		this.mDistrict = mDistrict;
	}

	@Override
	public String toString() {
		return "TvNetWorkRelativeInfo [mCountry=" + mCountry + ", mProvince=" + mProvince + ", mCity=" + mCity + ", mDistrict=" + mDistrict
				+ "]";
	}

}
