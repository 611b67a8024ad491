/*
 * Read-only holder for one channel-table row. Every field is set once by the constructor and only
 * read afterwards, so changing a row means building a new object.
 */
package com.raltenex.haier.tvrc.model;

/**
 * 语音绑定的一条命令或频道：数据库 channel 表的一行（TvrcDao）。value 是命令的键值，或频道号
 * (-1: 未绑定)；recordSize 是录下的语音次数；tag 是语音标签名。
 */
public class CommandObject {
	private int id;
	private int value;
	private int recordSize;
	private String tag;
	private String channelName;

	public CommandObject(int id, int value, int recordSize, String tag, String channelName) {
		this.id = id;
		this.value = value;
		this.recordSize = recordSize;
		this.tag = tag;
		this.channelName = channelName;
	}

	public int getId() {
		return id;
	}

	public int getValue() {
		return value;
	}

	public int getRecordSize() {
		return recordSize;
	}

	public String getTag() {
		return tag;
	}

	public String getChannelName() {
		return channelName;
	}
}
