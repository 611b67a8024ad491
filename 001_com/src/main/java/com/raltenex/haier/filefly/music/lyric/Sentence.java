/*
 * Holds one lyric line's text with the time span it is shown for. Text and start time are fixed
 * once built, while the end time can still be changed from within this package through setToTime.
 */
package com.raltenex.haier.filefly.music.lyric;

/**
 * 歌词的一句：文字和它的起止时间 (毫秒)。
 */
public class Sentence {
	private final String content;
	private final long fromTime;
	private long toTime;

	public Sentence(String content, long fromTime, long toTime) {
		this.content = content;
		this.fromTime = fromTime;
		this.toTime = toTime;
	}

	public String getContent() {
		return content;
	}

	public long getFromTime() {
		return fromTime;
	}

	public long getToTime() {
		return toTime;
	}

	void setToTime(long toTime) {
		this.toTime = toTime;
	}
}
