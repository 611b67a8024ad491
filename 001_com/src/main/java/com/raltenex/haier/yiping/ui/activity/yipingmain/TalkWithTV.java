/*
 * Sends control requests to a TV on port 10080 from a background thread and reports results
 * through a Callback. Every public request goes through lunchAsyncTask, which runs one worker at a
 * time. The worker builds the request text and calls talk, which uses a fresh SyncTcpClient and
 * stores the reply in response. On success the worker calls the matching callback directly on its
 * own thread. On failure it posts the status to msgHandler, which calls the same callback one
 * second later on the Handler's thread.
 */
package com.raltenex.haier.yiping.ui.activity.yipingmain;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltenex.yiping.ui.activity.yiping.YiPingActivity;

import java.net.SocketException;

public class TalkWithTV {
	
	private final String TAG = "TalkWithTV";

	private static final int TALK_IDENTIFY_SIGNAL = 0;
	private static final int TALK_IDENTIFY_VIDEO = 1;
	private static final int TALK_IDENTIFY_VIDEO_OLD_WAY = 2;
	// checks whether the signal is valid
	private static final int TALK_IDENTIFY_SIGNAL_VALID_JUDGE = 3;
	
	private String request = null;
	private final String signalRequest = generateSignalRequestString();
	private final String signalValidJudgeRequest = generateSignalValidJudgeRequestString();
	
	/**
	 * Holds the last successful reply. Failed requests do not clear it, so getResponse may return
	 * an older reply.
	 */
	private String response = null;
	private Thread thread = null;
	private Callback cb = null;//收到电视响应后回调
	
	private final int PORT_TO_TALK_WITH_TV = 10080;
	private final int TIMEOUT_CONNECT = 3000;
	private final int TIMEOUT_RECEIVE = 3000;
	private String tvIp;//远程控制的IP

	public interface Callback {
		public void videoCompleted(int state);

		public void signalCompleted(int state);

		public void videoOldWayCompleted(int state);

		public void signalValidJudge(int state);

		public void connectTimeOut();
	}

	public TalkWithTV(Callback callback) {
		cb = callback;
	}

	/**
	 * With the one-argument constructor tvIp stays null, so connect fails with
	 * CONN_STATE_INVALID_ADDRESS_OR_TIMEOUT.
	 */
	public TalkWithTV(String ip, Callback callback) {
		tvIp = ip;//接收IP
		cb = callback;
	}

	/**
	 * 连接电视得到相应
	 * @param request 请求字符串
	 * @return SyncTcpClient返回的状态
	 */
	private int talk(String request) {
		// The result is -1 if socket options fail, 1 or 2 if connect fails, and otherwise the
		// request status 10, 11 or 12.
		int status = -1;
		SyncTcpClient tcpClient = new SyncTcpClient();

		tcpClient.setConnectTimeout(TIMEOUT_CONNECT);
		tcpClient.setReceiveTimeout(TIMEOUT_RECEIVE);
		try {
			tcpClient.setSocket();
		} catch (SocketException e) {
			e.printStackTrace();
			return status;
		}

		status = tcpClient.connect(tvIp, PORT_TO_TALK_WITH_TV);
		if (status == SyncTcpClient.CONN_STATE_SUCCESS) {
			status = tcpClient.request(request);
			if (status == SyncTcpClient.REQUEST_STATE_SUCCESS) {
				response = tcpClient.getResponse();
			}
		}

		tcpClient.destroy();
		return status;
	}

	/**
	 * 获取信号源列表
	 */
	public int getSignalList() {
		return lunchAsyncTask(TALK_IDENTIFY_SIGNAL, null);
	}

	/**
	 * 判断信号可用
	 */
	public int signalValidJudge() {
		return lunchAsyncTask(TALK_IDENTIFY_SIGNAL_VALID_JUDGE, null);
	}

	/**
	 * 获取视频的视图
	 * @param param
	 */
	public int getVideoInfo(VideoRequestParam param) {
		return lunchAsyncTask(TALK_IDENTIFY_VIDEO, param);
	}
	/**
	 * 获取视频的视图  老方法
	 * @param param
	 */
	public int getVideoInfoByOldWay(VideoRequestParam param) {
		return lunchAsyncTask(TALK_IDENTIFY_VIDEO_OLD_WAY, param);
	}

	/**
	 * 获取服务器返回字符串
	 */
	public String getResponse() {
		return response;
	}

	/**
	 * 创建并启动一个新的Thread
	 * @param talkIdentify
	 * @param videoParam
	 * @return 0 if started, -1 if a task is still running
	 */
	private int lunchAsyncTask(final int talkIdentify, final VideoRequestParam videoParam) {
		// While the previous worker is alive this returns -1 and queues nothing, so callers must
		// check the result or the request is lost.
		if (thread == null || (thread != null && thread.isAlive() == false)) {
			thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Without a callback the worker sends no request at all.
					if (cb != null) {
						int status = -1;
						switch (talkIdentify) {
						case TALK_IDENTIFY_SIGNAL:
							request = signalRequest;
							status = talk(request);//获取到返回状态码
							if (status == SyncTcpClient.REQUEST_STATE_SUCCESS) {
								cb.signalCompleted(status);//通知UI，去处理数据
							}
							break;
						case TALK_IDENTIFY_VIDEO:
							request = generateVideoRequestString(videoParam);
							status = talk(request);
							
							Log.d(TAG, "handshake result " + status);
							// "918" devices are treated as successful regardless of the handshake result
							if ((YiPingActivity.selectDevice != null && YiPingActivity.selectDevice.getDeviceName().contains("918")) 
									|| (YiPingActivity.selectDevice != null && YiPingActivity.selectDevice.getDevice().getDetails().getModelDetails().getModelName().contains("918"))) {
								if (status != SyncTcpClient.REQUEST_STATE_SUCCESS) {
									status = SyncTcpClient.REQUEST_STATE_SUCCESS;
								}
							}
							
							if (status == SyncTcpClient.REQUEST_STATE_SUCCESS) {
								cb.videoCompleted(status);
							}
							break;
						case TALK_IDENTIFY_VIDEO_OLD_WAY:
							request = oldWayToGenerateVideoRequestString(videoParam);
							status = talk(request);
							
							if (status == SyncTcpClient.REQUEST_STATE_SUCCESS) {
								cb.videoOldWayCompleted(status);
							}
							break;
						case TALK_IDENTIFY_SIGNAL_VALID_JUDGE:
							request = signalValidJudgeRequest;
							try {
								// The three-second wait holds the single worker slot, so other
								// requests return -1 meanwhile.
								Thread.sleep(3000);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							status = talk(request);
							if (status == SyncTcpClient.REQUEST_STATE_SUCCESS) {
								cb.signalValidJudge(status);
							}
							break;
						}
						// For a failed connect on a video request, what is 1 and arg1 is 2.
						if (status != SyncTcpClient.REQUEST_STATE_SUCCESS) {
							//请求失败时，延迟1秒在主线程回调
							Message m = msgHandler.obtainMessage();
							m.what = talkIdentify;
							m.arg1 = status;
							msgHandler.sendMessageDelayed(m, 1000);
						}
					}
				}
			});
			thread.start();
			return 0;
		}
		return -1;
	}

	/**
	 * 在主线程中通知请求失败的状态码
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TALK_IDENTIFY_SIGNAL:
				cb.signalCompleted(msg.arg1);
				break;
			case TALK_IDENTIFY_VIDEO:
				cb.videoCompleted(msg.arg1);
				break;
			case TALK_IDENTIFY_VIDEO_OLD_WAY:
				cb.videoOldWayCompleted(msg.arg1);
				break;
			case TALK_IDENTIFY_SIGNAL_VALID_JUDGE:
				cb.signalValidJudge(msg.arg1);
				break;
			default:
				break;
			}

			// Status 2 also calls connectTimeOut after the kind-specific callback, and connect
			// timeouts arrive as status 2. Statuses -1, 1, 11 and 12 do not trigger it.
			switch (msg.arg1) {
			case SyncTcpClient.CONN_STATE_IO_ERROR:
				cb.connectTimeOut();
				break;
			}
		}
	};

	private String generateSignalRequestString() {
		String content = "signal_list: none\r\n";
		
		String request = "GET_PARAMETER\r\n";
		request += "CSeq: 0\r\n";
		request += "Content-Type: text/parameters\r\n";
		// Content-Length counts the body's characters, which is 19 for "signal_list: none\r\n". A
		// blank line separates the headers from the body.
		request += String.format("Content-Length: %d\r\n\r\n", content.length());
		request += content;

		return request;
	}

	/**
	 * generate the request string
	 */
	private String generateSignalValidJudgeRequestString() {
		String content = "signal_valid: none\r\n";
		
		String request = "GET_PARAMETER\r\n";
		request += "CSeq: 0\r\n";
		request += "Content-Type: text/parameters\r\n";
		// The body "signal_valid: none\r\n" gives a Content-Length of 20.
		request += String.format("Content-Length: %d\r\n\r\n", content.length());
		request += content;

		return request;
	}

	public String generateVideoRequestString(VideoRequestParam param) {
		// For 1920, 1080, 3500000 and hdmi/main/yes, the body is video_format: 1920 1080,
		// video_bitrates: 3500000 and signal_list: hdmi/main/yes, each ending in CRLF.
		String content = String.format("video_format: %s %s\r\n", param.videoWidth, param.videoHeight);
		content += String.format("video_bitrates: %d\r\n", param.videoBitrate);
		content += String.format("signal_list: %s\r\n", param.signal);
		
		String request = "GET_PARAMETER\r\n";
		request += "CSeq: 0\r\n";
		request += "Content-Type: text/parameters\r\n";
		request += String.format("Content-Length: %d\r\n\r\n", content.length());
		request += content;

		return request;
	}
	
	private String oldWayToGenerateVideoRequestString(VideoRequestParam param) {
		// Uses the same wigth= and high= keys that parseByOldWay looks for.
		return "getresolutionratio wigth=" + param.videoWidth + "&&high=" + param.videoHeight + "\r\n";
	}

	/**
	 * Inside TalkWithTV the simple name VideoRequestParam means this inner class, so the public
	 * methods take it, and creating one needs an outer TalkWithTV instance.
	 */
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
}
