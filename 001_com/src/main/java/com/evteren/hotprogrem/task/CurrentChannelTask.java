/*
 * Watches which channel a TV at a given IP address shows and reports when it matches one of three
 * country channel ids. startCurrentChannelTask stores the address and ids and starts a thread
 * running run. That thread polls CaeCurrentCidUtils about once a second while isRunning is true
 * and a handler is set. stopCurrentChannelTask only clears the flag, so the loop ends after its
 * current pass.
 */
package com.evteren.hotprogrem.task;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.evteren.cae.CaeCurrentCidUtils;
import com.evteren.hotprogrem.utils.SLog;

/**
 * @ClassName: CurrentChannelTask
 * @Description: 监听当前的频道
 */
public class CurrentChannelTask implements Runnable {

	private boolean isRunning = false;
	private Handler handler = null;
	private String ipAddress = "";
	private String[] countryCids = null;
	/**
	 * The array itself is sent as msg.obj, so the receiver holds the same array that later passes
	 * rewrite.
	 */
	private boolean[] isShow = new boolean[3];
	private int index = -1;
	/**
	 * Last index reported to the handler; it stays -1 until the first message.
	 */
	private int flagIndex = -1;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startCurrentChannelTask(String ipAddress, String[] countryCids) {
		this.ipAddress = ipAddress;
		this.countryCids = countryCids;
		isRunning = true;
		new Thread(this).start();
	}

	public void stopCurrentChannelTask() {
		isRunning = false;
	}

	@Override
	public void run() {
		while (isRunning) {
			// 刷新操作

			if (handler != null) {
				int currentChannelId = CaeCurrentCidUtils
						.getCurrentChannel(ipAddress);
				// 每1s检查一次当前频道
				SystemClock.sleep(1000);
				SLog.i("CurrentChannelTask", "CurrentChannelTask is running"
						+ "++" + currentChannelId);
				for (int i = 0; i < isShow.length; i++) {
					// countryCids needs at least three entries, and each non-null one must parse
					// as an int, or parseInt throws and ends the thread.
					if (countryCids[i] != null
							&& Integer.parseInt(countryCids[i]) == currentChannelId) {
						isShow[i] = true;
						index = i;
					} else {
						isShow[i] = false;
					}
				}
				// index keeps its last match when no id matches, so a message goes out only when a
				// different slot starts to match; switching to an unlisted channel sends nothing.
				if (index != -1 && flagIndex != index) {
					Message msg = Message.obtain();
					msg.obj = isShow;
					handler.sendMessage(msg);
					flagIndex = index;
				}
			}
		}
	}

}
