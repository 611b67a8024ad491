/*
 * Global mutable settings shared by the channel-change code. nonsupport checks platform against
 * the listed platform strings, and notifyToChangeChannel calls it before any network traffic.
 */
package com.evteren.hotprogrem.changechannel;

import android.content.pm.PackageInfo;

public class Constant {
	public static String MAC = "YOUR_DEVICE_MAC";
	public static String downLoadUrl = "";
	// 不支持切台的平台
	public static String[] platByTCM = new String[] { "6A818", "6A600 ",
			"818C", "6A801" };
	public static String platform = null;
	public static PackageInfo pinfo;
	public static final String TIME_ZONE = "GMT+8";

	/**
	 * True when platform contains any listed entry as a substring. A null platform always gives
	 * false.
	 */
	public static boolean nonsupport() {
		boolean flag = false;
		for (int j = 0; j < platByTCM.length; j++) {
			if ((platform != null) && (platform.contains(platByTCM[j]))) {
				flag = true;
				break;
			}
		}

		return flag;
	}
	public static String localCode = "0";
	public static int CHANNELID;

}
