/*
 * Pause, resume and refresh commands for playback, run one at a time on a background thread. With
 * an activity they toggle the activity's pause state; without one they send a text command to the
 * given IP on port 10080. While a command is running, a new request is stored and run after the
 * current one and a 500 ms delay. Only the latest stored request is kept. The two state fields are
 * static, so this queueing is shared by every instance.
 */
package com.example.ffmpegav;

import android.view.View;

import com.raltenex.remoteCtrl.SendPostBySocket;
import com.raltenex.yiping.ui.activity.yiping.YiPingActivity;

public class FFMpegAV {
	private final String TAG = "FFMpegAV";
	private final int rtspPort = 10080;
	private final String PAUSE_CMD = "playerpause \r\n";
	private final String RESUME_CMD = "playerplay \r\n";
	/**
	 * True from the start of operate() until DoOperationWillDo clears it after the command and its
	 * delay.
	 */
	private static volatile boolean operating = false;
	private static volatile Operation operationWillDo = Operation.NULL;

	public static enum Operation {
		NULL, PAUSE, RESUME, REFRESH
	}

	private YiPingActivity view;

	public FFMpegAV(YiPingActivity view) {
		this.view = view;
	}

	/**
	 * With no view (the mirroring app's player) the TV is told to pause or play instead.
	 */
	private synchronized void pause_(String ip) {
		if (view != null)
			view.setPause(true);
		else
			SendPostBySocket.sendPost(new SendPostBySocket.Param(ip, rtspPort, PAUSE_CMD, ""));

	}

	private synchronized void resume_(String ip) {
		if (view != null)
			view.setPause(false);
		else
			SendPostBySocket.sendPost(new SendPostBySocket.Param(ip, rtspPort, RESUME_CMD, ""));
	}

	/**
	 * Resumes, waits one second, then pauses again. Both calls go through the synchronized
	 * helpers.
	 */
	private void refresh(String ip) {
		resume_(ip);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		pause_(ip);
	}

	/**
	 * The pending request is read and reset before operating is cleared, so operate() runs it as a
	 * fresh command. If it is NULL, operate() only stores NULL again and returns.
	 */
	private void DoOperationWillDo(String ip) {
		Operation next = operationWillDo;
		operationWillDo = Operation.NULL;
		if (view != null)
			view.setProgressBarVisibility(View.GONE);
		operating = false;
		operate(next, ip);
	}

	/**
	 * A time consuming method, run on a separate thread. While another
	 * operation is running, the requested one is kept to be done afterwards.
	 */
	public void operate(final Operation operation, final String ip) {
		// A NULL request is stored too, which clears any pending operation.
		if (operating || operation == Operation.NULL) {
			operationWillDo = operation;
			return;
		}
		operating = true;
		if (view != null)
			view.setProgressBarVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				switch (operation) {
				case PAUSE:
					pause_(ip);
					break;
				case RESUME:
					resume_(ip);
					break;
				case REFRESH:
					refresh(ip);
					break;
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DoOperationWillDo(ip);
			}

		}).start();
	}

	public native void readThread();

	public native int audioThread();

	public native void videoThread();
}
