/*
 * Bundles width, height, bitrate and signal text for a video request, and the constructor
 * overwrites the 400000 default.
 */
package com.raltenex.haier.yiping.ui.activity.yipingmain;

public class VideoRequestParam {
	public int videoWidth;
	public int videoHeight;
	public long videoBitrate = 400000;
	public String signal;
	
	public VideoRequestParam(int w, int h, long b, String s) {
		videoWidth = w;
		videoHeight = h;
		videoBitrate = b;
		signal = s;
	}
}
