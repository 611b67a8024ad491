/*
 * Mutable holder of eleven String fields exposed through matching getters and setters; values are
 * stored as given, with no parsing or checks.
 */
package com.evteren.pip.data;

public class NowProgramInfo {
	/**
	 * No field has an initializer, so each stays null until its setter runs, and a setter can put
	 * null back.
	 */
	private String pid;
	private String pstime;
	private String pftime;
	private String pn;
	private String cname;
	private String cid;
	private String date;
	private String picurl;
	private String ptype;
	private String pweekday;
	private String js;

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPstime() {
		return pstime;
	}
	public void setPstime(String pstime) {
		this.pstime = pstime;
	}
	public String getPftime() {
		return pftime;
	}
	public void setPftime(String pftime) {
		this.pftime = pftime;
	}
	public String getPn() {
		return pn;
	}
	public void setPn(String pn) {
		this.pn = pn;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getPtype() {
		return ptype;
	}
	public void setPtype(String ptype) {
		this.ptype = ptype;
	}
	public String getPweekday() {
		return pweekday;
	}
	public void setPweekday(String pweekday) {
		this.pweekday = pweekday;
	}
	public String getJs() {
		return js;
	}
	public void setJs(String js) {
		this.js = js;
	}

	@Override
	public String toString() {
		// Fields appear in declaration order as name=value pairs inside brackets; string
		// concatenation prints a null field as the word null instead of throwing.
		return "NowProgramInfo [pid=" + pid + ", pstime=" + pstime + ", pftime=" + pftime + ", pn=" + pn + ", cname=" + cname + ", cid=" + cid
				+ ", date=" + date + ", picurl=" + picurl + ", ptype=" + ptype + ", pweekday=" + pweekday + ", js=" + js + "]";
	}

}
