/*
 * Lets AVView report surface creation and change and fetch the stream URL.
 */
package com.example.ffmpegav;

public interface AVViewInterface {
	
	public void AVViewCreated();
	public void AVViewChanged();
	public String getURL();

}
