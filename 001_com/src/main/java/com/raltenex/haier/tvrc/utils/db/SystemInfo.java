/*
 * Holds one row of the system info table as write-only fields; toString is the only shown way to
 * read them back, and only as text.
 */
package com.raltenex.haier.tvrc.utils.db;

/**
 * 系统信息表 SystemInfo 的一行：四个应用名和是否有更新（TvrcDao.getSystemInfo）。
 */
public class SystemInfo {
	private String firstApp;
	private String secondApp;
	private String thirdApp;
	private String forthApp;
	/**
	 * False until setIsUpdate is called.
	 */
	private boolean isUpdate;

	public void setFirstApp(String firstApp) {
		this.firstApp = firstApp;
	}

	public void setSecondApp(String secondApp) {
		this.secondApp = secondApp;
	}

	public void setThirdApp(String thirdApp) {
		this.thirdApp = thirdApp;
	}

	public void setForthApp(String forthApp) {
		this.forthApp = forthApp;
	}

	public void setIsUpdate(boolean isUpdate) {
		this.isUpdate = isUpdate;
	}

	@Override
	public String toString() {
		return "SystemInfo [firstApp=" + firstApp + ", secondApp=" + secondApp + ", thirdApp="
				+ thirdApp + ", forthApp=" + forthApp + ", isUpdate=" + isUpdate + "]";
	}
}
