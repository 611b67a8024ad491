/*
 * Holds the description of one video site entry as a Parcelable: an id, name, url, sort number and
 * comment, plus two parallel groups of name, down, version, code and temp-name strings, one for an
 * image and one for a jar. Callers fill it through the setters. writeToParcel and CREATOR flatten
 * and rebuild it, and both must walk the fields in exactly the same order.
 */
package com.raltenex.haier.filefly.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class VideoWebSites implements Parcelable {
	private int id;
	private String name;
    private String url;
	private String imageName;
	private String imageDown;
	private String imageVersion;
	private String imageCode;
	private String jarName;
	private String jarDown;
	private String jarVersion;
	private String jarCode;
	private int sortNo;
	private String imageTempName;
	private String jarTempName;
	private String comment;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageDown() {
		return imageDown;
	}
	public void setImageDown(String imageDown) {
		this.imageDown = imageDown;
	}
	public String getImageVersion() {
		return imageVersion;
	}
	public void setImageVersion(String imageVersion) {
		this.imageVersion = imageVersion;
	}
	public String getImageCode() {
		return imageCode;
	}
	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}
	public String getJarName() {
		return jarName;
	}
	public void setJarName(String jarName) {
		this.jarName = jarName;
	}
	public String getJarDown() {
		return jarDown;
	}
	public void setJarDown(String jarDown) {
		this.jarDown = jarDown;
	}
	public String getJarVersion() {
		return jarVersion;
	}
	public void setJarVersion(String jarVersion) {
		this.jarVersion = jarVersion;
	}
	public String getJarCode() {
		return jarCode;
	}
	public void setJarCode(String jarCode) {
		this.jarCode = jarCode;
	}
	public int getSortNo() {
		return sortNo;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public String getImageTempName() {
		return imageTempName;
	}
	public void setImageTempName(String imageTempName) {
		this.imageTempName = imageTempName;
	}
	public String getJarTempName() {
		return jarTempName;
	}
	public void setJarTempName(String jarTempName) {
		this.jarTempName = jarTempName;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	@Override
	public String toString() {
		return "VideoWebSites [id=" + id + ", name=" + name + ", url=" + url + ", imageName=" + imageName
				+ ", imageDown=" + imageDown + ", imageVersion=" + imageVersion + ", imageCode=" + imageCode
				+ ", jarName=" + jarName + ", jarDown=" + jarDown + ", jarCode=" + jarCode + ", sortNo=" + sortNo
				+ ", imageTempName=" + imageTempName + ", jarTempName=" + jarTempName + ", comment=" + comment + "]";
	}
	
	/**
	 * Returns 0 because only ints and strings are written, so the flattened form carries no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The write order is id, then eleven strings ending with jarTempName, then sortNo, then
	 * comment. sortNo is not written in its declared position, and createFromParcel must mirror
	 * this order exactly. A new field has to go into the same slot in both methods, or every value
	 * after it is read into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(imageName);
		dest.writeString(imageDown);
		dest.writeString(imageVersion);
		dest.writeString(imageCode);
		dest.writeString(jarName);
		dest.writeString(jarDown);
		dest.writeString(jarVersion);
		dest.writeString(jarCode);
		dest.writeString(imageTempName);
		dest.writeString(jarTempName);
		dest.writeInt(sortNo);
		dest.writeString(comment);
	}
	
	/**
	 * Android looks up a public static field named CREATOR by reflection to rebuild Parcelable
	 * objects, so its name and modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<VideoWebSites> CREATOR = new Parcelable.Creator<VideoWebSites>(){
		@Override
		public VideoWebSites[] newArray(int size) {
			return new VideoWebSites[size];
		}
		
		@Override
		public VideoWebSites createFromParcel(Parcel source) {
			// The object is rebuilt through the no-argument constructor and the setters.
			// Parcel.writeString and readString carry null, so null fields come back as null.
			VideoWebSites vb = new VideoWebSites();
			vb.setId(source.readInt());
			vb.setName(source.readString());
			vb.setUrl(source.readString());
			vb.setImageName(source.readString());
			vb.setImageDown(source.readString());
			vb.setImageVersion(source.readString());
			vb.setImageCode(source.readString());
			vb.setJarName(source.readString());
			vb.setJarDown(source.readString());
			vb.setJarVersion(source.readString());
			vb.setJarCode(source.readString());
			vb.setImageTempName(source.readString());
			vb.setJarTempName(source.readString());
			// sortNo is read as an int at this point, after jarTempName, to match the write side.
			// Moving this line would shift comment and sortNo out of step with the data.
			vb.setSortNo(source.readInt());
			vb.setComment(source.readString());
			return vb;
		}
	};
}
