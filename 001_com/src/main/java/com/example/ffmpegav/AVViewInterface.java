package com.example.ffmpegav;

/**
 * This class used for user's instructions to FFmpeg.
 */
 public interface  AVViewInterface {
	/**
	 * Callbacks that supply the stream URL and video size and receive view events.
	 */
	public String getURL();
	public int getVideoWidth();
	public int getvideoHeight();
	public void AVViewChanged();
	public void AVViewCreated();
}
