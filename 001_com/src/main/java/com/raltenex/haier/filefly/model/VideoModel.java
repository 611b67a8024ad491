/*
 * Holder for the columns of one video row plus a display width and height, filled through setters.
 * Only the id, path, name, type, title, duration, width and height can be read back.
 */
package com.raltenex.haier.filefly.model;

/**
 * 一个本地视频：媒体库 (MediaStore.Video) 中的一行。
 * Duration is in milliseconds. Width and height come from the row's resolution ("WxH"), swapped
 * by the callers for a rotated video.
 */
public class VideoModel {
	private int videoId;
	private String videoPath;
	private String videoName;
	/**
	 * Size is held as an int, like the two dates below.
	 */
	private int videoSize;
	private String videoType;
	private int videoAddDate;
	private int videoModifiedDate;
	private String videoTitle;
	private long duration;
	private String artist;
	private String album;
	/**
	 * Stored as given; setResolution never changes width or height, which callers set separately.
	 */
	private String resolution;
	private String description;
	private int isPrivate;
	private String tags;
	private String category;
	private String language;
	/**
	 * The thumbnail path and magic number are kept as the row gives them; nothing here loads the
	 * thumbnail.
	 */
	private String miniThumbData;
	/**
	 * Latitude and longitude are plain doubles, with nothing marking a missing location.
	 */
	private double latitude;
	private double longitude;
	private long datetaken;
	private int miniThumbMagic;
	private String bucketId;
	private String bucketDisplayName;
	/**
	 * The bookmark is held as an int, like MusicModel.bookMark.
	 */
	private int bookMark;
	/**
	 * Zero until set. A caller swapping width and height for a rotated video must set both, since
	 * neither setter looks at the other.
	 */
	private int width;
	private int height;

	public int getVideoId() {
		return videoId;
	}
	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}
	/**
	 * Path as set; nothing here checks that the file exists.
	 */
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public void setVideoSize(int videoSize) {
		this.videoSize = videoSize;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public void setVideoAddDate(int videoAddDate) {
		this.videoAddDate = videoAddDate;
	}
	public void setVideoModifiedDate(int videoModifiedDate) {
		this.videoModifiedDate = videoModifiedDate;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	/**
	 * Milliseconds, passed through as set.
	 */
	public long getDuration() {
		return duration;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setArtist(String artist) {
		this.artist = artist;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setMiniThumbData(String miniThumbData) {
		this.miniThumbData = miniThumbData;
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
	public void setMiniThumbMagic(int miniThumbMagic) {
		this.miniThumbMagic = miniThumbMagic;
	}
	public void setBucketId(String bucketId) {
		this.bucketId = bucketId;
	}
	public void setBucketDisplayName(String bucketDisplayName) {
		this.bucketDisplayName = bucketDisplayName;
	}
	public void setBookMark(int bookMark) {
		this.bookMark = bookMark;
	}
	/**
	 * Returns the width as last set, not as parsed from resolution.
	 */
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
}
