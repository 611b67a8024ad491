/*
 * Mutable holder for one search result, with date, pstime, pftime, pn, cname and cid kept as
 * strings and filled by HotSearchProgramParser. Unset fields stay null, and PBSProgramInfo accepts
 * an instance only when date, pn and cid are non-null.
 */
package com.evteren.epg.parser;

public class HotSearchProgram {

	private String date;

	private String pstime;

	private String pftime;

	private String pn;

	private String cname;

	private String cid;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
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

	@Override
	public String toString() {
		return "HotSearchProgram [date=" + date + ", pstime=" + pstime + ", pftime=" + pftime
				+ ", pn=" + pn + ", cname=" + cname + ", cid=" + cid + "]";
	}

}
