/*
 * Adds or removes listeners for Wi-Fi status changes.
 */
package com.raltenex.haier.filefly.upnp;

public interface WifiService {

		void addWifiStatusListener(WifiStatusChangeListener wifiStatusListener);
		void removeWifiStatusListener(WifiStatusChangeListener wifiStatusListener);
}
