package com.raltenex.haier.tvrc.utils.upnp;

public interface WifiService {

	/**
	 * In RaltenexUpnpServiceImpl, a listener added twice is notified twice, and remove drops one
	 * entry.
	 */
	void addWifiStatusListener(WifiStatusChangeListener listener);
	
	void removeWifiStatusListener(WifiStatusChangeListener listener);
}
