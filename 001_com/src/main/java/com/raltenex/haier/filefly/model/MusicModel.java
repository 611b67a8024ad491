/*
 * Record of one audio row whose columns are public fields written straight by the loader, with
 * getters for the ones read elsewhere. A getter and a direct write touch the same field, so a
 * change shows at once.
 */
package com.raltenex.haier.filefly.model;

/**
 * 一首本地音乐：媒体库 (MediaStore.Audio) 中的一行，由 AudioDBManager 填入。
 * The fields are public and are written directly; duration is in milliseconds. The album-art path
 * comes from a separate album query.
 */
public class MusicModel {
	public int musId;
	public String musPath;
	public String musName;
	public int musSize;
	public String musType;
	public long musAddDate;
	public long musModifiedDate;
	public String musTitle;
	public String musTitleKey;
	/**
	 * Milliseconds as a long; getDuration returns it unchanged.
	 */
	public long duration;
	public int artistId;
	public String composer;
	public int albumId;
	public int track;
	public int year;
	public int isRingtone;
	public int isMusic;
	public int isAlarm;
	public int isNotification;
	public int isPodcast;
	public int bookMark;
	public String album;
	public String artists;
	/**
	 * The only private field, reached just through its accessors; it stays null until setAlbumPath
	 * is called.
	 */
	private String albumPath;

	public String getAlbumPath() {
		return albumPath;
	}
	public void setAlbumPath(String albumPath) {
		this.albumPath = albumPath;
	}
	public int getMusId() {
		return musId;
	}
	public String getMusPath() {
		return musPath;
	}
	public String getMusName() {
		return musName;
	}
	public String getMusType() {
		return musType;
	}
	public String getMusTitle() {
		return musTitle;
	}
	public long getDuration() {
		return duration;
	}
	public int getAlbumId() {
		return albumId;
	}
	public String getArtists() {
		return artists;
	}
}
