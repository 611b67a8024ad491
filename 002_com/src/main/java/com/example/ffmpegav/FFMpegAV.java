/*
 * Sends pause and resume commands to a remote player at the given IP on port 10080, using a
 * background thread and showing a progress bar meanwhile. While an operation runs, a new request
 * is only stored in operationWillDo, and the latest request overwrites earlier ones. After its
 * command the worker waits 100 ms, clears the busy state and replays the stored operation.
 */
package com.example.ffmpegav;

import android.view.View;

import com.raltenex.haier.yiping.ui.activity.yiping.YiPingListener;
import com.raltenex.remoteCtrl.SendPostBySocket;

public class FFMpegAV {
	
	public native void readThread();
	public native void videoThread();
	public native  void audioThread();
	
	public enum Operation
	{
		NULL,
		PAUSE,
		RESUME,
		REFRESH
	}
	private final String PAUSE_CMD = "playerpause \r\n";
	private final String RESUME_CMD = "playerplay \r\n";
	private synchronized void pause_(String ip)
	{
		SendPostBySocket.sendPost(new SendPostBySocket.Param(ip, 10080, PAUSE_CMD, ""));
	}
	private synchronized void resume_(String ip)
	{
		SendPostBySocket.sendPost(new SendPostBySocket.Param(ip, 10080, RESUME_CMD, ""));
	}
	private void refresh(String ip)
	{
		
	}
	private static Operation operationWillDo = Operation.NULL;
	private void DoOperationWillDo(String ip)
	{
		// 先清除状态，再执行排队中的操作
		Operation pending = operationWillDo;
		operationWillDo = Operation.NULL;
		YiPingListener.setProgressBar(View.GONE);
		operating = false;
		operate(pending, ip);
	}
	boolean operating = false;
	public void operate(final Operation operation_, final String ip)
	{
		// NULL never runs; passing it clears any stored request. Example: PAUSE, then RESUME and
		// PAUSE while busy, sends PAUSE twice and drops the RESUME.
		if(operating || operation_ == Operation.NULL)
		{
			operationWillDo = operation_;
			return;
		}
		operating = true;
		final Operation operation = operation_;
		YiPingListener.setProgressBar(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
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
				default:
					break;
				}
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				DoOperationWillDo(ip);
			}
		}).start();
	}
}
