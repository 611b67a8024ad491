package com.raltenex.haier.tvrc.utils.upnp;

/**
 * Single operation, reached through RaltenexUpnpServices, which extends this.
 */
public interface MediaServerService {
	public void createMediaServer();
}
