/*
 * Sends numbered request messages to a host through BaseEngine.initInfoCAE and decodes each binary
 * reply into a flag, an int, an int pair, a data object or a list. Every method builds a
 * SendingListener: onPrepare calls setReadingTimeout(3) and appends the request fields to Data in
 * the order the peer reads them, and onReceive moves past the common header, then reads the reply
 * fields in a fixed order. Most replies start with a code that counts as success when it is
 * divisible by 100. parserSynCurrentRegionSTBInfo returns its static field rather than the
 * listener's result, so for that method the shared state decides what the caller gets.
 */
package com.evteren.cae.engine;

import android.text.TextUtils;

import com.evteren.cae.listener.SendingListener;
import com.evteren.lib.cae.Data;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.SocketConnector;
import com.evteren.pip.data.CloundRemateCFGInfo;
import com.evteren.pip.data.SSCReturnStatus;
import com.evteren.pip.data.SynCurrentRegionSTBInfo;
import com.evteren.pip.data.TvNetWorkRelativeInfo;
import com.evteren.pip.data.TvPlayFormInfo;

import java.util.ArrayList;

/**
 * Each method hands a listener to BaseEngine.initInfoCAE and then returns the value that the
 * listener produced, while the listener also fills a static field. The static fields are therefore
 * shared by all callers of this class.
 */
public class RemoteControlEngine {

	// 遥控启动后，无网络配置提示消提请求消息
	private static int[] powerOnNoConfigNoticeID = { 40110, 40111 };// 自定的MessageID
	/**
	 * Message ID pair handed to initInfoCAE for the play-form query. Every pair in this class is
	 * two consecutive numbers.
	 */
	private static int[] getTvPlayFormInfoID = { 40112, 40113 };// 自定的MessageID
	// 获取当前电视网络配置信息
	private static int[] getTvNetworkRelativeInfoID = { 40114, 40115 };// 自定的MessageID
	// 根据无网络配置界面上列表的选择的条目记录等相关信息
	private static int[] setCloundRemoteCFGInfoID = { 40116, 40117 };// 自定的MessageID
	// 获取云遥控配置信息
	private static int[] getCloundRemoteCFGInfoID = { 40118, 40119 };// 自定的MessageID
	// 向服务端查询当前区域机顶盒信息
	private static int[] synCurrentRegionSTBInfoID = { 40122, 40123 };// 自定的MessageID
	// 当用户选择机顶盒信息时，告诉服务器用户选择的内容
	private static int[] sscOnUserSelectedID = { 40124, 40125 };// 自定的MessageID
	// 遥控学习
	private static int[] sscLearnID = { 40000, 40001 };// 自定的MessageID
	// 资源遥控共享遥控键值
	private static int[] sscShareStudyKeyMapID = { 40126, 40127 };// 自定的MessageID
	// 获取最新遥控键值表
	private static int[] sscUserNeedHelpID = { 40128, 40129 };// 自定的MessageID
	// TV遥控按键请求
	private static int[] sscOnTvRemoteID = { 40012, 40013 };// 自定的MessageID
	// 通知服务器上一步遥控操作完成
	private static int[] sscReturnStatusID = { 40024, 40025 };// 自定的MessageID

	/**
	 * Written only by parserTvPlayFormInfo's onReceive. After a read error it can hold a partly
	 * filled object, because it is assigned before the fields are read.
	 */
	private static TvPlayFormInfo tvPlayFormInfo = null;
	private static TvNetWorkRelativeInfo tvNetWorkRelativeInfo = null;
	private static CloundRemateCFGInfo cloundRemateCFGInfo = null;

	/**
	 * The value that parserSynCurrentRegionSTBInfo actually returns. It is replaced with a new
	 * list each time a reply code divisible by 100 arrives.
	 */
	private static ArrayList<SynCurrentRegionSTBInfo> infos = null;
	/**
	 * Scratch slot for the entry being decoded. It is set back to null after each add, so it stays
	 * non-null only when a read fails partway through an entry.
	 */
	private static SynCurrentRegionSTBInfo currentRegionSTBInfo = null;

	/**
	 * This one shared array holds the values read by the last parserSSCLearn call. Slot 0 holds the response
	 * code and slot 1 the index read after it.
	 */
	private static int[] responseInfos = new int[2];
	/**
	 * Starts at -1 and changes only when parserSSCOnTvRemote reads a reply int.
	 */
	private static int code = -1;

	/**
	 * Cleared at the start of every parserSSCReturnStatus call.
	 */
	private static SSCReturnStatus sscReturnStatus = null;

	/**
	 * Sends requestParams[0] as the only body field, so at least one value is required. A code of
	 * 40100 gives true and 40101 gives false. Boolean.TRUE.equals turns a null from initInfoCAE
	 * into false.
	 */
	public static boolean parserPowerOnNotice(String host, int port,
			EnumHostType type, int... requestParams) {
		return Boolean.TRUE.equals(BaseEngine.initInfoCAE(host, port, type, powerOnNoConfigNoticeID,
				new SendingListener<Boolean>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						data.addInteger(requestParams[0]);
					}

					@Override
					public Boolean onReceive(SocketConnector conn) {
						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							// Negative codes such as -200 also pass, since -200 % 100 is 0 in
							// Java.
							if (responseCode % 100 == 0)
								return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return false;
					}
				}));
	}

	/**
	 * Sends no body. The reply after the code is read as a 32-byte form string, a net-flag int, a
	 * 16-byte local MAC and a 16-byte Wi-Fi MAC. Changing this order shifts every later field.
	 */
	public static TvPlayFormInfo parserTvPlayFormInfo(String host, int port,
			EnumHostType type) {
		return BaseEngine.initInfoCAE(host, port, type, getTvPlayFormInfoID,
				new SendingListener<TvPlayFormInfo>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);
					}

					@Override
					public TvPlayFormInfo onReceive(SocketConnector conn) {

						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0) {

								tvPlayFormInfo = new TvPlayFormInfo();
								tvPlayFormInfo.setmFormInfo(conn
										.readString(32));
								tvPlayFormInfo.setmNetFlag(conn.readInteger());
								tvPlayFormInfo.setmLocalMac(conn
										.readString(16));
								tvPlayFormInfo.setmWifiMac(conn
										.readString(16));

								// A reply with no Wi-Fi MAC makes onReceive return null. The
								// static field still holds the parsed object, but this method
								// returns null.
								if (!TextUtils.isEmpty(tvPlayFormInfo
										.getmWifiMac())) {
									return tvPlayFormInfo;
								}
								return null;
							} else {
								return null;
							}
						} catch (Exception e) {
							// A failed read ends in null, while the static field may keep the
							// fields read before the failure.
							e.printStackTrace();
						}
						return null;
					}
				});
	}

	/**
	 * Reads country, province, city and district ints in that order after a code divisible by 100.
	 */
	public static TvNetWorkRelativeInfo parserTvNetWorkRelativeInfo(
			String host, int port, EnumHostType type) {
		return BaseEngine.initInfoCAE(host, port, type, getTvNetworkRelativeInfoID,
				new SendingListener<TvNetWorkRelativeInfo>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);
					}

					@Override
					public TvNetWorkRelativeInfo onReceive(SocketConnector conn) {

						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0) {

								tvNetWorkRelativeInfo = new TvNetWorkRelativeInfo();
								tvNetWorkRelativeInfo.setmCountry(conn
										.readInteger());
								tvNetWorkRelativeInfo
										.setmProvince(conn.readInteger());
								tvNetWorkRelativeInfo
										.setmCity(conn.readInteger());
								tvNetWorkRelativeInfo.setmDistrict(conn
										.readInteger());
								// A district of 0 makes onReceive and this method return null,
								// but the static field is already set.
								if (tvNetWorkRelativeInfo.getmDistrict() != 0) {
									return tvNetWorkRelativeInfo;
								}
								return null;
							} else {
								return null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
	}

	// setCloundRemoteCFGInfoID
	public static boolean parserSetCloundRemoteCFGInfo(String host, int port,
			EnumHostType type, int... requestParams) {
		// Writes exactly seven ints, requestParams[0] through [6]. Fewer than seven throws inside
		// onPrepare, and any extras are not sent. A null result from initInfoCAE becomes false.
		return Boolean.TRUE.equals(BaseEngine.initInfoCAE(host, port, type, setCloundRemoteCFGInfoID,
				new SendingListener<Boolean>() {
					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);
						data.addInteger(requestParams[0]);
						data.addInteger(requestParams[1]);
						data.addInteger(requestParams[2]);
						data.addInteger(requestParams[3]);
						data.addInteger(requestParams[4]);
						data.addInteger(requestParams[5]);
						data.addInteger(requestParams[6]);
					}

					@Override
					public Boolean onReceive(SocketConnector conn) {
						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0)
								return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return false;
					}
				}));
	}

	// getCloundRemateCFGInfoID
	public static CloundRemateCFGInfo parserGetCloundRemateCFGInfo(
			String host, int port, EnumHostType type) {
		// After a code divisible by 100 it reads sixteen ints in this order: STB source, the four
		// user-location levels, operator, manufacturer, the four channel-location levels, channel
		// type, then the four key-location levels. Only a nonzero key district is returned; with 0
		// the static field keeps the object but the caller gets null.
		return BaseEngine.initInfoCAE(host, port, type, getCloundRemoteCFGInfoID,
				new SendingListener<CloundRemateCFGInfo>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);
					}

					@Override
					public CloundRemateCFGInfo onReceive(SocketConnector conn) {

						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0) {

								cloundRemateCFGInfo = new CloundRemateCFGInfo();
								cloundRemateCFGInfo.setSTBSource(conn
										.readInteger());
								cloundRemateCFGInfo.setUserCountry(conn
										.readInteger());
								cloundRemateCFGInfo.setUserProvince(conn
										.readInteger());
								cloundRemateCFGInfo.setUserCity(conn
										.readInteger());
								cloundRemateCFGInfo.setUserDistrict(conn
										.readInteger());
								cloundRemateCFGInfo.setOperator(conn
										.readInteger());
								cloundRemateCFGInfo.setManufacturer(conn
										.readInteger());
								cloundRemateCFGInfo.setChannelCountry(conn
										.readInteger());
								cloundRemateCFGInfo.setChannelProvince(conn
										.readInteger());
								cloundRemateCFGInfo.setChannelCity(conn
										.readInteger());
								cloundRemateCFGInfo.setChannelDistrict(conn
										.readInteger());
								cloundRemateCFGInfo.setChannelType(conn
										.readInteger());
								cloundRemateCFGInfo.setKeyCountry(conn
										.readInteger());
								cloundRemateCFGInfo.setKeyProvince(conn
										.readInteger());
								cloundRemateCFGInfo.setKeyCity(conn
										.readInteger());
								cloundRemateCFGInfo.setKeyDistrict(conn
										.readInteger());
								if (cloundRemateCFGInfo.getKeyDistrict() != 0) {
									return cloundRemateCFGInfo;
								}
								return null;
							} else {
								return null;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
	}

	// 向服务端查询当前区域机顶盒
	public static ArrayList<SynCurrentRegionSTBInfo> parserSynCurrentRegionSTBInfo(
			String host, int port, EnumHostType type, int... requestParams) {
		// Dropping the field leaves the list a previous call returned to its caller intact.
		// onReceive then replaces the field with a new list.
		if (infos != null && infos.size() > 0) {
			infos = null;
		}
		// The listener's return value is thrown away; the method returns the infos field instead.
		// A zero count leaves infos as an empty list, so the caller gets an empty list, not null.
		// That empty list also survives the reset above, so a later failed request returns it
		// again.
		BaseEngine.initInfoCAE(host, port, type, synCurrentRegionSTBInfoID,
				new SendingListener<ArrayList<SynCurrentRegionSTBInfo>>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						// Sends every requestParams value as an int, so any number of values
						// works, including none.
						for (int i = 0; i < requestParams.length; i++) {
							data.addInteger(requestParams[i]);
						}
					}

					@Override
					public ArrayList<SynCurrentRegionSTBInfo> onReceive(
							SocketConnector conn) {

						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0) {
								infos = new ArrayList<SynCurrentRegionSTBInfo>();
								// The count comes straight from the reply. A count of 3 reads
								// three entries, each a type int, a 100-byte name and a
								// channel-type int. A count of zero or less skips the loop.
								int length = conn.readInteger();

								for (int i = 0; i < length; i++) {
									currentRegionSTBInfo = new SynCurrentRegionSTBInfo();
									currentRegionSTBInfo.setType(conn
											.readInteger());
									currentRegionSTBInfo
											.setTypeName(conn
													.readString(100));
									currentRegionSTBInfo
											.setChannelType(conn.readInteger());
									infos.add(currentRegionSTBInfo);
									currentRegionSTBInfo = null;
								}

								if (infos != null && infos.size() > 0) {
									return infos;
								} else {
									return null;
								}
							} else {
								return null;
							}
						} catch (Exception e) {
							// A read error partway through the entries leaves infos holding the
							// entries already added, and the method returns that partial list.
							e.printStackTrace();
						}
						return null;
					}
				});
		return infos;
	}

	// 当用户选择机顶盒信息时，告诉服务器用户选择的内容
	public static boolean parserSSCOnUserSelected(String host, int port,
			EnumHostType type, int... requestParams) {
		return Boolean.TRUE.equals(BaseEngine.initInfoCAE(host, port, type, sscOnUserSelectedID,
				new SendingListener<Boolean>() {
					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						// Sends each value as an int, in order. An empty array sends only the
						// header.
						for (int i = 0; i < requestParams.length; i++) {
							data.addInteger(requestParams[i]);
						}
					}

					@Override
					public Boolean onReceive(SocketConnector conn) {
						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0)
								return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return false;
					}
				}));
	}

	// 遥控学习
	public static int[] parserSSCLearn(String host, int port,
			EnumHostType type, String... requestParams) {
		// Sends two strings, each through addString with a length argument of 1. The reply code is
		// returned without the divisible-by-100 check, so the caller has to test element 0 itself.
		return BaseEngine.initInfoCAE(host, port, type, sscLearnID,
				new SendingListener<int[]>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						data.addString(requestParams[0], 1);
						data.addString(requestParams[1], 1);
					}

					@Override
					public int[] onReceive(SocketConnector conn) {

						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							responseInfos[0] = responseCode;

							int index = conn.readInteger();
							responseInfos[1] = index;

							// Each caller gets its own copy of these values. After a read error
							// the shared array keeps the previous values.
							return new int[] { responseCode, index };
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
	}

	// 资源遥控共享遥控键值
	public static boolean parserSSCShareStudyKeyMap(String host, int port,
			EnumHostType type, Object... requestParams) {
		// Expects at least eight values in a fixed type order: five Integers, a String written
		// with length 100, then two Integers. A value of another type throws ClassCastException,
		// and a null Integer throws when it is unboxed.
		return Boolean.TRUE.equals(BaseEngine.initInfoCAE(host, port, type, sscShareStudyKeyMapID,
				new SendingListener<Boolean>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						data.addInteger((Integer) requestParams[0]);
						data.addInteger((Integer) requestParams[1]);
						data.addInteger((Integer) requestParams[2]);
						data.addInteger((Integer) requestParams[3]);
						data.addInteger((Integer) requestParams[4]);
						data.addString((String) requestParams[5], 100);
						data.addInteger((Integer) requestParams[6]);
						data.addInteger((Integer) requestParams[7]);
					}

					@Override
					public Boolean onReceive(SocketConnector conn) {
						// 跳过通用头16个字节
						conn.skip(16);
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0)
								return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return false;
					}
				}));
	}

	// 社区遥控上传遥控键值
	public static boolean parserSSCUserNeedHelp(String host, int port,
			EnumHostType type, String... requestParams) {
		// Writes four strings with lengths 16, 32, 32 and the fourth string's own byte count from
		// getBytes() in the default charset; for example, "abc" gives 3. A null string at any
		// position throws in onPrepare.
		return Boolean.TRUE.equals(BaseEngine.initInfoCAE(host, port, type, sscUserNeedHelpID,
				new SendingListener<Boolean>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);
						data.addString(requestParams[0], 16);
						data.addString(requestParams[1], 32);
						data.addString(requestParams[2], 32);
						data.addString(requestParams[3],
								requestParams[3].getBytes().length);
					}

					@Override
					public Boolean onReceive(SocketConnector conn) {
						// 去掉通用头部
						conn.skipHeader();
						int responseCode;
						try {
							responseCode = conn.readInteger();
							if (responseCode % 100 == 0)
								return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						return false;
					}
				}));
	}

	// TV遥控按键请求
	public static int parserSSCOnTvRemote(String host, int port,
			EnumHostType type, int... requestParams) {
		// Sends requestParams[0] and returns the first reply int as it is.
		Integer reply = BaseEngine.initInfoCAE(host, port, type, sscOnTvRemoteID,
				new SendingListener<Integer>() {
					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);
						data.addInteger(requestParams[0]);
					}

					@Override
					public Integer onReceive(SocketConnector conn) {
						// 跳过通用16个字节
						conn.skipHeader();

						try {
							// The raw reply int is returned with no multiple-of-100 check. On a
							// read failure onReceive and this method give -1, while the static
							// code keeps its last value.
							code = conn.readInteger();
							return code;
						} catch (Exception e) {
							e.printStackTrace();
							return -1;
						}
					}
				});
		// A null from initInfoCAE is also mapped to -1, so the caller cannot tell a failed request
		// from a peer that replied -1.
		return reply == null ? -1 : reply;
	}

	// 通知服务器上一步遥控操作完成
	public static SSCReturnStatus parserSSCReturnStatus(String host, int port,
			EnumHostType type, int... requestParams) {
		sscReturnStatus = null;
		// Unlike most replies here, no response code is read: the search type and search number
		// follow the header directly.
		return BaseEngine.initInfoCAE(host, port, type, sscReturnStatusID,
				new SendingListener<SSCReturnStatus>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						data.addInteger(requestParams[0]);
					}

					@Override
					public SSCReturnStatus onReceive(SocketConnector conn) {
						// The status is created before reading. After a read failure or a
						// searchNum of -1, the field still holds that status, but this method
						// returns null.
						sscReturnStatus = new SSCReturnStatus();
						// 跳过16字节通用头
						conn.skipHeader();
						try {
							sscReturnStatus.setSearchType(conn.readInteger());
							sscReturnStatus.setSearchNum(conn.readInteger());
							if (sscReturnStatus.getSearchNum() != -1) {
								return sscReturnStatus;
							}
							return null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				});
	}

}
