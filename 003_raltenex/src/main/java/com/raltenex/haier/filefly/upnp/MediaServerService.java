package com.raltenex.haier.filefly.upnp;

/**
 * Lets bound clients start a media server through the service.
 */
public interface MediaServerService {
	/**
	 * Starts a media server.
	 */
	void createMediaServer();
}
