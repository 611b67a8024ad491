/*
 * Holds the descriptive fields of one downloadable app entry as plain strings, together with a
 * growing list of image URLs. Each scalar field has a matching setter and getter that store and
 * return the value with no parsing or checking. Grade, price, size and download count therefore
 * stay in whatever text form the caller supplied, and a field never set reads back as null.
 */
package com.raltenex.haier.tvrc.update;

import java.util.ArrayList;

public class NetAppObj {
	private String DownloadUrl;
	private String BitmapUrl;
	private String IconUrl;
	private String Grade;		//评分
	private String Name;		//游戏名称
	private String Description;	//游戏简介
	private String Producter;	//游戏开发商
	private String Version;		//发布版本
	private String Downloadcount;	//下载数
	private String Type2;		//类型
	private String AppId;		//ID
	private String Price;		//价钱
	private String Type;		//类型
	private String Size;		//大小
	private String Strjson;		
	private ArrayList<String> netObjBitmapArray;		//图片列表
	
	
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
	public String getGrade() {
		return Grade;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getName() {
		return Name;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getDescription() {
		return Description;
	}
	public void setProducter(String producter) {
		Producter = producter;
	}
	public String getProducter() {
		return Producter;
	}
	public void setVersion(String version) {
		Version = version;
	}
	public String getVersion() {
		return Version;
	}
	public void setDownloadcount(String downloadcount) {
		Downloadcount = downloadcount;
	}
	public String getDownloadcount() {
		return Downloadcount;
	}
	public void setType2(String type2) {
		Type2 = type2;
	}
	public String getType2() {
		return Type2;
	}
	public void setAppId(String appID) {
		AppId = appID;
	}
	public String getAppId() {
		return AppId;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setPrice(String price) {
		Price = price;
	}
	public String getPrice() {
		return Price;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getType() {
		return Type;
	}
	public void setSize(String size) {
		Size = size;
	}
	public String getSize() {
		return Size;
	}
	/**
	 * Creates the list on first use, so an object that never receives an image URL keeps it null;
	 * duplicate and null entries are appended as given, in call order.
	 */
	public void addBitmapUrl(String bitmapUrl) {
		if (netObjBitmapArray == null) {
			netObjBitmapArray = new ArrayList<String>();
		}
		netObjBitmapArray.add(bitmapUrl);
	}
	
	/**
	 * Returns the stored list itself rather than a copy, so a caller's changes to it show up here;
	 * it returns null, not an empty list, until addBitmapUrl has been called once.
	 */
	public ArrayList<String> getBitmapUrl() {
		return netObjBitmapArray;
	}
	public void setStrjson(String strjson) {
		Strjson = strjson;
	}
	public String getStrjson() {
		return Strjson;
	}
	
	
}
