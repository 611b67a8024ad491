/*
 * Sends one request made of an int, a short and a 64-byte string slot, and decodes the reply into
 * a SmartTvCountryIdInfo. The static field is cleared first, set by onReceive and then returned,
 * so the listener's own result is not used.
 */
package com.evteren.cae.engine;

import com.evteren.cae.listener.SendingListener;
import com.evteren.hotprogrem.utils.SLog;
import com.evteren.lib.cae.Data;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.SocketConnector;
import com.evteren.pip.data.SmartTvCountryIdInfo;

public class SmartTvProtocolEngine {

	// 根据MOBILE_COUNTRY_CODE 请求对应smartTVcountry 编码
	private static int[] askLoaclIdByCountryId = { 40084, 40085 };// 自定的MessageID

	private static SmartTvCountryIdInfo smartTvCountryIdInfo = null;

	public static SmartTvCountryIdInfo askLoaclIdByCountryId(String host,
			int port, EnumHostType type, Object... requestParams) {
		if (smartTvCountryIdInfo != null) {
			smartTvCountryIdInfo = null;
		}
		BaseEngine.initInfoCAE(host, port, type, askLoaclIdByCountryId,
				new SendingListener<SmartTvCountryIdInfo>() {

					@Override
					public void onPrepare(SocketConnector conn, Data data) {
						conn.setReadingTimeout(3);

						// Expects an Integer and then a Short. Passing a plain int literal for the
						// second value boxes to Integer and fails the cast.
						data.addInteger((Integer) requestParams[0]);
						data.addShort((Short) requestParams[1]);
						// A null or empty third value is sent as 64 empty bytes. Any other value
						// is cast to String, so a non-String throws.
						if (requestParams[2] != null
								&& requestParams[2].toString().length() != 0) {
							data.addString((String) requestParams[2],
									64);
						} else {
							data.addEmptyArray(64);
						}
					}

					@Override
					public SmartTvCountryIdInfo onReceive(SocketConnector conn) {

						// 跳过通用头16个字节
						conn.skipHeader();
						// 接受并解析结构体数据
						int result;
						try {
							result = conn.readInteger();
							SLog.i("LibVDC", "smarttv:" + result);
							if ((result % 100) == 0) {

								smartTvCountryIdInfo = new SmartTvCountryIdInfo();
								smartTvCountryIdInfo.setTvModel(conn
										.readInteger());
								smartTvCountryIdInfo.setLocalId(conn
										.readShort());
								smartTvCountryIdInfo.setCountryId(conn
										.readShort());
								// Reads the 64-byte string slot and discards it.
								conn.readString(64);
								if (smartTvCountryIdInfo.getCountryId() != -1) {
									return smartTvCountryIdInfo;
								} else {
									smartTvCountryIdInfo = null;
									return null;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							smartTvCountryIdInfo = null;
						}
						// A code not divisible by 100 also ends here, and the field is left null
						// from the reset at the top.
						return null;

					}
				});
		return smartTvCountryIdInfo;
	}

}
