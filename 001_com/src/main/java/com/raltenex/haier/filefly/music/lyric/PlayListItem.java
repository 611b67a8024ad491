/*
 * Immutable description of one song that exposes its name and path; the duration and the file flag
 * are only stored here.
 */
package com.raltenex.haier.filefly.music.lyric;

/**
 * 一首歌：名字、路径、时长 (毫秒，0 为未知) 以及是否本地文件。
 */
public class PlayListItem {
	private final String name;
	private final String path;
	private final long duration;
	private final boolean isFile;

	public PlayListItem(String name, String path, long duration, boolean isFile) {
		this.name = name;
		this.path = path;
		this.duration = duration;
		this.isFile = isFile;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
