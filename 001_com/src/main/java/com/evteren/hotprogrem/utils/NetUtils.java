/*
 * Reads the device's Wi-Fi MAC address through WifiManager. Every failure or missing piece becomes
 * an empty string, so the result can go straight into a request.
 */
package com.evteren.hotprogrem.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

	/**
	 * The Wi-Fi MAC from WifiManager's connection info, sent as devmac in the EPG requests.
	 * Without Wi-Fi information it returns "", never null.
	 */
	public static String getLocalMacAddress(Context context) {
		String mac = null;
		try {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo info = wifiManager.getConnectionInfo();
				if (info != null) {
					mac = info.getMacAddress();
				}
			}
		} catch (Exception e) {
			// Any exception here is only logged, and the result falls back to "".
			SLog.w("NetUtils", "getLocalMacAddress failed", e);
		}
		return mac == null ? "" : mac;
	}
}
