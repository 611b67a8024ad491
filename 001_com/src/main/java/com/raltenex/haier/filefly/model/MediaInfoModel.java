/*
 * Mutable record of the media handed to the TV, reached only through its accessors. Values that
 * overlap, such as the two durations or id and ids, are stored side by side with no check that
 * they agree.
 */
package com.raltenex.haier.filefly.model;

/**
 * What was last sent to the TV for playing, kept in FileFlyApplication.infoModel.
 * mediaType is 1 for music and 2 for video. setThread records whether the media came from another
 * app's share, which isThirdShare reports. The duration is set either as formatted text (video) or
 * as a number (music), and is not read back.
 */
public class MediaInfoModel {
	private String name;
	private String duration;
	private long durationValue;
	private boolean tvShow;
	private boolean playing;
	private int mediaType;
	private String musicName;
	private int[] ids;
	private String id;
	private String mimeType;
	private String mediaPath;
	/**
	 * Position is held as an int, unlike the long duration value.
	 */
	private int currentPosition;
	private boolean thirdShare;
	private boolean onlineVideo;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * A String argument picks this overload; durationValue is left as it was, so the two duration
	 * fields can disagree.
	 */
	public void setDuration(String duration) {
		this.duration = duration;
	}
	/**
	 * A long or an int argument resolves here by widening, never to the String overload.
	 */
	public void setDuration(long duration) {
		this.durationValue = duration;
	}
	public boolean isTvShow() {
		return tvShow;
	}
	public void setTvShow(boolean tvShow) {
		this.tvShow = tvShow;
	}
	public boolean isPlaying() {
		return playing;
	}
	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
	public int getMediaType() {
		return mediaType;
	}
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}
	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public int[] getIds() {
		// Returns the stored array itself, so a caller's changes to it are seen here too.
		return ids;
	}
	public void setIds(int[] ids) {
		this.ids = ids;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public String getMediaPath() {
		return mediaPath;
	}
	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}
	public int getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	public boolean isThirdShare() {
		return thirdShare;
	}
	/**
	 * Despite its name, this is the only setter for thirdShare.
	 */
	public void setThread(boolean thirdShare) {
		this.thirdShare = thirdShare;
	}
	public boolean isOnlineVideo() {
		return onlineVideo;
	}
	public void setOnlineVideo(boolean onlineVideo) {
		this.onlineVideo = onlineVideo;
	}
}
