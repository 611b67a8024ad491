/*
 * Mutable holder for one programme's listing data, with eleven String fields and a getter/setter
 * pair for each. Nothing is validated or converted, so any field may be null or hold whatever text
 * the caller set. toString prints every field in declaration order.
 */
package com.evteren.hotprogrem.bean;

/**
 * 节目信息
 */
public class ProgramInfoBean {

	private String picUrlStr;//节目图片地址、
	private String ptypeStr;//节目类型（比如：音乐）
	private String pweekdayStr;//(比如周一 或者周二)
	private String jsStr;//剧情、
	private String loaclCid;//本地节目ID、
	private String channelName;//频道名称、
	private String programName;//节目名称、
	/**
	 * The start and end times are kept as raw text and are never parsed here, so their format is
	 * whatever the setter received.
	 */
	private String psTime;//开始时间、
	private String pfTime;//结束时间、
	private String pid;//节目ID、
	private String countryCid;//国别节目ID、


	public String getPicUrlStr() {
		return picUrlStr;
	}
	public void setPicUrlStr(String picUrlStr) {
		this.picUrlStr = picUrlStr;
	}
	public String getPtypeStr() {
		return ptypeStr;
	}
	public void setPtypeStr(String ptypeStr) {
		this.ptypeStr = ptypeStr;
	}
	public String getPweekdayStr() {
		return pweekdayStr;
	}
	public void setPweekdayStr(String pweekdayStr) {
		this.pweekdayStr = pweekdayStr;
	}

	public String getJsStr() {
		return jsStr;
	}
	public void setJsStr(String jsStr) {
		this.jsStr = jsStr;
	}

	public String getLoaclCid() {
		return loaclCid;
	}
	public void setLoaclCid(String loaclCid) {
		this.loaclCid = loaclCid;
	}
	public String getChannelName() {
		return channelName;
	}
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramName() {
		return programName;
	}
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	public String getPsTime() {
		return psTime;
	}
	public void setPsTime(String psTime) {
		this.psTime = psTime;
	}
	public String getPfTime() {
		return pfTime;
	}
	public void setPfTime(String pfTime) {
		this.pfTime = pfTime;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getCountryCid() {
		return countryCid;
	}
	public void setCountryCid(String countryCid) {
		this.countryCid = countryCid;
	}
	/**
	 * String concatenation prints an unset field as "null", so a half-filled bean still prints
	 * without error.
	 */
	@Override
	public String toString() {
		return "ProgramInfoBean [picUrlStr=" + picUrlStr + ", ptypeStr=" + ptypeStr + ", pweekdayStr=" + pweekdayStr
				+ ", jsStr=" + jsStr + ", loaclCid=" + loaclCid + ", channelName=" + channelName + ", programName="
				+ programName + ", psTime=" + psTime + ", pfTime=" + pfTime + ", pid=" + pid + ", countryCid="
				+ countryCid + "]";
	}



}
