/*
 * Control operations for a media renderer: loading a local file or online URI and playing it,
 * queueing a next URI, transport and volume commands, seeking, image and TV actions, and keepalive
 * checks.
 */
package com.raltenex.haier.filefly.upnp;

import android.app.Activity;

public interface MediaRenderService {

	void setonlineURIAndPlay(String onlineURI, String metaData);

	void setAVTransportURIAndPlay(String fileUri, String metaData);

	/**
	 * The service's polling thread calls one of these two keepalive methods about every 3 seconds,
	 * chosen by FileFlyConstants.ServiceControlFlag.
	 */
	void connectionAlive();
	void connectionAliveHaier();
	void setVolume(int changveValue);
	void getAndSetVolume(int progress);
	void getPositionInfo();
	void seek(String relTime);
	void pause();
	void stop();
	void play();
	void next();
	void previous();
	void attachActivity(Activity activity);
	void setNextAVTransportURI(String videoPath);
	void setUri_nextUri_play(String videoPath, String videoPath_next,
			String title, int isVideo_flag);
	void local_play();
	void imageOperate(int operate);
	void sendTvControlAction(String action);

}
