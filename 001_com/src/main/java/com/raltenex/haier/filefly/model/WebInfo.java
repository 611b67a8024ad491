/*
 * Two-field value holding a site-list version and its server id, with a no-argument constructor
 * and setters so either source can fill it field by field.
 */
package com.raltenex.haier.filefly.model;

/**
 * 视频网站列表的版本：本地的存在 M001 表 (DBManager)，服务器的由 VideoService.getWebInfo 取得。
 * A different version on the server makes CheckVersionService update the site list. The id is
 * the server's; a version read from the database has none (0).
 */
public class WebInfo {
	private int id;
	private String version;

	public WebInfo() {
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
