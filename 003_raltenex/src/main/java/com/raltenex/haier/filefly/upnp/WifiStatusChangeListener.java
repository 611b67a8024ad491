/*
 * Wi-Fi callbacks; reason is 1 for network down, 2 for Wi-Fi disabled.
 */
package com.raltenex.haier.filefly.upnp;

public interface WifiStatusChangeListener {
	void onWifiConnected();

	void onWifiDisConnected(int reason);

}
