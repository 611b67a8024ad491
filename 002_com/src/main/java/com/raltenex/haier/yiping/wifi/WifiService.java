/*
 * Lets bound clients add or remove Wi-Fi status listeners.
 */
package com.raltenex.haier.yiping.wifi;

public interface WifiService {
	public void addWifiStatusListener(WifiStatusChangeListener listener);
	public void removeWifiStatusListener(WifiStatusChangeListener listener);
}
