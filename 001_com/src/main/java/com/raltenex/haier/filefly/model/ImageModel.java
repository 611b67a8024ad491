/*
 * Plain holder for one image row's columns, with a setter for each; only the id, path and type
 * have getters here.
 */
package com.raltenex.haier.filefly.model;

/**
 * 一张本地图片：媒体库 (MediaStore.Images) 中的一行，由 ImageDBManager 填入。
 */
public class ImageModel {
	/**
	 * Row id; GridImageAdapter widens it to long for getItemId.
	 */
	private int imgId;
	/**
	 * Full file path; ImageManager2 decodes from it and uses it as both cache key and view tag, so
	 * it must be non-empty for a thumbnail to load.
	 */
	private String imgPath;
	private int imgSize;
	private String imgName;
	private String imgType;
	private String imgTitle;
	/**
	 * The add and modify dates are held as int, exactly as set; nothing here converts them.
	 */
	private int imgAddDate;
	private int imgModifyDate;
	private String description;
	private String picasaId;
	private int isPrivate;
	/**
	 * Latitude and longitude are plain doubles, with nothing marking a missing location.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Kept as long, unlike the two int dates above.
	 */
	private long datetaken;
	private int orientation;
	private int miniThumb;
	/**
	 * The row's bucket, the media store's grouping of images by folder, kept as both an id and a
	 * display name.
	 */
	private String bucketId;
	private String bucketDisplayName;

	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
	public void setImgSize(int imgSize) {
		this.imgSize = imgSize;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public String getImgType() {
		return imgType;
	}
	public void setImgType(String imgType) {
		this.imgType = imgType;
	}
	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}
	public void setImgAddDate(int imgAddDate) {
		this.imgAddDate = imgAddDate;
	}
	public void setImgModifyDate(int imgModifyDate) {
		this.imgModifyDate = imgModifyDate;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPicasaId(String picasaId) {
		this.picasaId = picasaId;
	}
	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setDatetaken(long datetaken) {
		this.datetaken = datetaken;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public void setMiniThumb(int miniThumb) {
		this.miniThumb = miniThumb;
	}
	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}
	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}
}
