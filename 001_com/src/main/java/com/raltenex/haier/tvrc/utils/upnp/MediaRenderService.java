/*
 * Declares the playback and control calls a renderer client offers: binding an Activity, setting
 * current and next media URIs, transport commands, volume, mute, seek and position queries. Every
 * method returns void, so any state these calls read is not handed back through this interface.
 */
package com.raltenex.haier.tvrc.utils.upnp;

import android.app.Activity;

public interface MediaRenderService {

	public void attachActivity(Activity activity) ;
	public void setonlineURIAndPlay(String currentURI, String currentURIMetaData);

	public void setAVTransportURIAndPlay(String currentURI,
			String currentURIMetaData);
	
	public void local_play();
	public void sendTvControlAction(String pParam);
	
	public void setNextAVTransportURI(String nextURI);

	/**
	 * startTime is passed as an int, while seek takes its time as a String.
	 */
	public void setUri_nextUri_play(String pCurrent, String pNext,
			String playingMode, int startTime);
	
	public void play();
	
	public void  connectionAliveHaier();
	
	public void  connectionAlive();

	public void pause();
	
	public void imageOperate(int mVal);
	
	public void stop();

	public void setVolume(int mVol);

	public void previous();

	public void next();

	public void getTransportState() ;
	
	public void getAndSetVolume(int mVolume);
	
	public void setTVMute();
	
	public void seek(String pTime);

	public void getPositionInfo();
	
	
	
}
