/*
 * Receives Wi-Fi connected and disconnected events with a reason code.
 */
package com.raltenex.haier.yiping.wifi;

public interface WifiStatusChangeListener {
	
	public void onWifiConnected();
	
	public void onWifiDisConnected(int reason);
}
