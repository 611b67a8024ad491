/*
 * Mutable holder for one hot-program entry, with programid, programmac and programname strings
 * filled by HotProgramInfoParser from child elements of the same names. Any field whose element is
 * absent stays null.
 */
package com.evteren.epg.parser;

public class HotProgramInfo {

	private String	programid;
	private String	programmac;
	private String	programname;

	public String getProgramid() {
		return programid;
	}

	public void setProgramid(String programid) {
		this.programid = programid;
	}

	public String getProgrammac() {
		return programmac;
	}

	public void setProgrammac(String programmac) {
		this.programmac = programmac;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	@Override
	public String toString() {
		return "HotProgramInfo [programid=" + programid + ", programmac=" + programmac + ", programname=" + programname
				+ "]";
	}

}
