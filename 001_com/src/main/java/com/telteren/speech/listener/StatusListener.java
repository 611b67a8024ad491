/*
 * Callbacks VLBinder uses to report record and recognition outcomes, commands and channels.
 */
package com.telteren.speech.listener;

public interface StatusListener {

	void finished(int type, int size, String info);

	void resultCommand(int command);

	void sendChannel(int channelName);

}
