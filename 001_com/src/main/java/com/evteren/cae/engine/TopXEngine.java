/*
 * Requests a channel list with one message-ID pair and decodes the reply into ChannelInfo objects
 * kept in a static list, which the method then returns. The same reply also sets the static
 * responseCode and responseCount, which callers read through the getters, and the setters put them
 * back to -1. Because the values are shared statics, a reading made after parserTopX describes
 * only the most recent call.
 */
package com.evteren.cae.engine;

import com.evteren.cae.listener.SendingListener;
import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.cae.Data;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.SocketConnector;
import com.evteren.pip.data.ChannelInfo;

import java.util.ArrayList;

public class TopXEngine {
	protected static final String TAG = "TopXEngine";
	private static ArrayList<ChannelInfo> channelInfos = null;
	private static ChannelInfo channelInfo = null;
	private static int[] messageID = { 40160, 40161 };
	/**
	 * The last reply code seen, or -1 before any reply or after setResponseCode.
	 */
	private static int responseCode = -1;
	/**
	 * The channel count as the reply states it. This can be larger than the returned list, because
	 * entries are dropped when their time is -1.
	 */
	private static int responseCount = -1;

	public static int getResponseCount() {
		return responseCount;
	}

	/**
	 * Takes no argument and only resets the count to -1.
	 */
	public static void setResponseCount() {
		responseCount = -1;
	}

	public static int getResponseCode() {
		return responseCode;
	}

	public static void setResponseCode() {
		responseCode = -1;
	}

	public static ArrayList<ChannelInfo> parserTopX(String host, int port,
			EnumHostType type, int... requestParams) {

		// The list handed out by the previous call is released rather than emptied, before
		// onReceive stores a new one.
		if (channelInfos != null) {
			channelInfos = null;
		}

		// Sends four ints and then an empty array sized by requestParams[4], so five values are
		// required. This request uses a reading timeout of 10 instead of 3.
		BaseEngine.initInfoCAE(host, port, type, messageID,
				new SendingListener<ArrayList<ChannelInfo>>() {
					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(10);

						data.addInteger(requestParams[0]);
						data.addInteger(requestParams[1]);
						data.addInteger(requestParams[2]);
						data.addInteger(requestParams[3]);
						data.addEmptyArray(requestParams[4]);
						SLog.i(TAG, "TopX发送数据成功!");
					}

					@Override
					public ArrayList<ChannelInfo> onReceive(SocketConnector conn) {
						// 跳过通用头16个字节
						conn.skip(16);
						// This local shadows the static field, so the static is written through
						// the class name.
						int responseCode;
						try {
							responseCode = conn.readInteger();
							TopXEngine.responseCode = responseCode;
							SLog.i(TAG, "TopX返回码:" + responseCode);
							if (responseCode % 100 == 0) {
								SLog.i(TAG, "Top连接成功!");
								channelInfos = new ArrayList<ChannelInfo>();

								int length = conn.readInteger();
								responseCount = length;
								SLog.i(TAG, "频道数量:" + length);

								// Each entry is a short ID turned into a decimal string, a 64-byte
								// name, a time int and one more int that is read only to keep the
								// position. With a count of 5 and two times of -1, the list holds
								// 3 entries while responseCount is 5.
								for (int i = 0; i < length; i++) {
									channelInfo = new ChannelInfo();
									channelInfo.setmChannelID(conn.readShort()
											+ "");
									channelInfo
											.setmChannelName(conn
													.readString(64));

									channelInfo.setmChannelTime(conn
											.readInteger());

									conn.readInteger();

									// When an entry is skipped, channelInfo is not cleared and
									// keeps that skipped entry until the next one is created.
									if (channelInfo.getmChannelTime() != -1) {
										channelInfos.add(channelInfo);
										channelInfo = null;
									}
								}

								return channelInfos;
							} else {
								return null;
							}
						} catch (Exception e) {
							// A read error discards any entries already decoded, so the method
							// returns null. responseCode and responseCount may still hold values
							// from this reply.
							channelInfos = null;
							e.printStackTrace();
							SLog.i(TAG, "TopX数据解析失败!");
						}
						return null;
					}
				});

		return channelInfos;
	}
}
