/*
 * Callbacks that a listener registered with WifiService receives when Wi-Fi connects or
 * disconnects.
 */
package com.raltenex.haier.tvrc.utils.upnp;

public interface WifiStatusChangeListener {

	void onWifiConnected();
	
	void onWifiDisConnected(int reason);
}
