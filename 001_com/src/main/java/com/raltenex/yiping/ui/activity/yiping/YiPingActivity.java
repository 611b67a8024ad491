/*
 * The fragment shows a TV's screen on the phone as an RTSP stream and routes phone input back to
 * the TV. The constructor and onCreate pick the device and a mode (0 when the main activity's
 * selected content is "游戏模式", else 1). lunchMoveScreen then sends a video-info request through
 * TalkWithTV. talkWithTvCallback settles video_width/video_height, builds the RTSP address and
 * runs mStart on the UI thread, which wires a YiPingListener, starts the FFMpegAV player and
 * creates the AV and audio threads; mHandler message 0 starts those threads. Much state is static
 * and shared across instances (context, dialogs, selectDevice, model, isdestroy, isLoadOk, the
 * threads and the audio buffer), and destroyPlayer sets isdestroy before tearing the player down.
 */
package com.raltenex.yiping.ui.activity.yiping;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.haier.yiping.ui.activity.yipingmain.ParseTvResponse;
import com.raltenex.haier.yiping.ui.activity.yipingmain.TalkWithTV;
import com.raltenex.haier.yiping.utils.CpuInfo;
import com.raltenex.utils.LogUtil;
import com.raltenex.haier.yiping.version.Version;
import com.example.ffmpegav.AVViewInterface;
import com.example.ffmpegav.FFMpegAV;

import java.io.IOException;

/**
 * <h1>移屏Activity</h1>
 */
@SuppressLint("ValidFragment")
public class YiPingActivity extends Fragment {
	/**
	 * Both dialogs are static and are built against the static context. All instances reuse the
	 * same two dialogs while that context stays the same.
	 */
	protected static AlertDialog alertDialog;
	protected static ProgressDialog progressDialog;
	/**
	 * Records the context both dialogs were built against; getDialog drops them when context
	 * changes, so new ones are built on the current activity.
	 */
	private static NewRemoteControlMainActivity dialogContext;
	/**
	 * 获取到进度条
	 */
	public static final int GET_PROGRESSBAR = 1112;
	/**
	 * 获取到提示框
	 */
	public static final int GET_ALERT = 1113;

	/**
	 * dispatch 到地流移屏标记
	 */
	public static final int DIALOG_DEVICE_SELECTED = 1048578;
	private static final String TAG = "YiPingActivity";
	static {
		// Runs once when the class loads and must succeed before nativeOpenAudio, which this class
		// declares native, can be called.
		System.loadLibrary("avjni");
	}
	/**
	 * Only the L pair is read, by analyseVideoDefinition; the MAX pair is the fixed size for "918"
	 * devices and for the repeated old-way request.
	 */
	private final int DEFINITION_L_WIDTH = 640;
	private final int DEFINITION_L_HEIGHT = 480;
	private final int DEFINITION_S_WIDTH = 640;
	private final int DEFINITION_S_HEIGHT = 480;
	private final int DEFINITION_H_WIDTH = 1280;
	private final int DEFINITION_H_HEIGHT = 720;
	private final int MAX_VIDEO_WIDTH = 640;
	private final int MAX_VIDEO_HEIGHT = 480;
	private final int MIN_VIDEO_WIDTH = 320;
	private final int MIN_VIDEO_HEIGHT = 240;
	/**
	 * Filled by analysePhoneCapacity; analyseVideoDefinition compares cpuFreq against 700.
	 */
	private int cpuCoreNumber = 0;
	private float cpuFreq = 0.0f;
	/**
	 * Set by controllerShow/controllerHide; isGameMode decides whether the game-mode bar or the
	 * control bar is toggled.
	 */
	private boolean isControllerShow = true;
	private boolean isGameMode = false;

	private String resultcode_errorcode = "errorcode";
	private String resultcode_authstring = "authstring";

	/**
	 * Port placed in every address built by generateRtspAddress.
	 */
	private int rtspPort = 554;

	/**
	 * Created in mStart; myFinish, wantToFinish, setProgressBarVisibility and MonitorThread
	 * dereference it, so they need mStart to have run.
	 */
	YiPingListener screenListener;
	private static YiPingActivity sInstance = null;

	private PowerManager.WakeLock wakelock;

	/**
	 * 延时显示移屏结束提示
	 */
	private Handler forDelayFinish = new Handler() {
		public void handleMessage(Message msg) {
			getDialog(GET_ALERT);
			alertDialog.setMessage("移屏已结束");
			alertDialog.show();
		}
	};

	/**
	 * 手机屏幕的宽度和高度（宽度取较大值）
	 */
	private int dw;
	private int dh;

	/**
	 * Set first by analyseVideoDefinition, then overwritten in the TalkWithTV callbacks; the video
	 * surface reads them through avview.
	 */
	private int video_width;
	private int video_height;

	private int iMinBufSize;
	/**
	 * Stored by mStart and handed to the video surface through avview.getURL.
	 */
	private String URL = null;
	private FFMpegAV mpegPlayer = null;

	private AudioTrack mAudioTrack = null;
	/**
	 * Parsed TV reply: selectedSignal goes out with each request, autherNumber ends the RTSP path,
	 * and videoWidth/videoHeight become the stream size.
	 */
	private volatile ParseTvResponse tvResponse = new ParseTvResponse();

	/**
	 * 电视机IP地址
	 */
	private String upnp_ip;
	/**
	 * 电视机端口
	 */
	private int upnp_port;

	public String ip;
	private String bbNum = null;
	/** box Id. */
	public static String defbbnumber = "110000006";

	/**
	 * Chosen in the constructor and reassigned by start/startSingle; a device or model name
	 * containing "918" switches to a fixed 640x480 size and a fixed query URL.
	 */
	public static DeviceDisplay selectDevice = null;

	private TalkWithTV talk = null;
	private TalkWithTV.Callback talkWithTvCallback = new TalkWithTV.Callback() {

		@Override
		public void signalValidJudge(int stateFlag) {
		}

		@Override
		public void videoOldWayCompleted(int stateFlag) {
			// Only state 10 parses the reply; any other state is just logged.
			if (stateFlag == 10) {
				String response = talk.getResponse();
				tvResponse.parseByOldWay(response);
				tvResponse.rectifyVideoWidthAndHeight();
				String errorCode = tvResponse.errorCode;
				// Any errorCode other than "0" retries one second later through handler, which
				// asks again at 640x480; "0" starts the stream with the rectified size.
				if (!"0".equals(errorCode)) {
					handler.sendEmptyMessageDelayed(REPEATE_REQUEST, 1000);
				} else {
					video_width = tvResponse.videoWidth;
					video_height = tvResponse.videoHeight;
					startMoveScreen(generateRtspAddress());
				}
			} else {
				LogUtil.v(TAG, "v  status : " + stateFlag);
			}
		}

		@Override
		public void signalCompleted(int stateFlag) {
		}

		@Override
		public void videoCompleted(int stateFlag) {
			if (stateFlag == 10) {

				String response = talk.getResponse();

				// && binds tighter than ||, so this reads (device non-null and name contains
				// "918") or (device non-null and model name contains "918"); each null check
				// guards its own getter chain.
				if (selectDevice != null
						&& selectDevice.getDeviceName().contains("918")
						|| selectDevice != null
						&& selectDevice.getDevice().getDetails()
								.getModelDetails().getModelName()
								.contains("918")) {
					Log.e("走918了", "");
					video_width = MAX_VIDEO_WIDTH;
					video_height = MAX_VIDEO_HEIGHT;
				} else {

					tvResponse.parse(response);
					tvResponse.rectifyVideoWidthAndHeight();

					video_width = tvResponse.videoWidth;
					video_height = tvResponse.videoHeight;

				}

				startMoveScreen(generateRtspAddress());
			} else if (stateFlag != 12 && stateFlag != 11) {
				LogUtil.v(TAG, "vn status : " + stateFlag);
			} else {
				talk.getVideoInfoByOldWay(talk.new VideoRequestParam(
						video_width, video_height, 1000000, tvResponse.selectedSignal));
			}
		}

		@Override
		public void connectTimeOut() {
			// Moved to the UI thread because it shows a Toast and touches dialogs; a newly built
			// alert says "连接超时", while a reused one keeps its last message.
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					LogUtil.e(TAG, "connectTimeOut() dismissDialog(YiPingView.GET_PROGRESSBAR)");
					Toast.makeText(context.getApplicationContext(), R.string.device_disconnected, Toast.LENGTH_LONG).show();
					hideDialog(GET_PROGRESSBAR);
					getDialog(GET_ALERT).show();
				}
			});
		}

	};

	/**
	 * 重新请求视频信息的Handler
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message mes) {
			int what = mes.what;
			switch (what) {
			case REPEATE_REQUEST:
				// Retry always asks for the MAX size, not the size last computed.
				talk.getVideoInfoByOldWay(talk.new VideoRequestParam(
						MAX_VIDEO_WIDTH, MAX_VIDEO_HEIGHT, 1000000,
						tvResponse.selectedSignal));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Counted by wantToFinish; the end alert fires when it reaches 3.
	 */
	private int desireTimes = 0;

	private AVViewInterface avview = new AVViewInterface() {

		@Override
		public void AVViewCreated() {
		}

		@Override
		public void AVViewChanged() {
			LogUtil.e(TAG, "AVViewChanged()  processDialog.dismiss()");
			// lunchMoveScreen has built progressDialog before the player is started, so it is
			// non-null here.
			progressDialog.dismiss();
		}

		@Override
		public int getVideoWidth() {
			return video_width;
		}

		@Override
		public int getvideoHeight() {
			return video_height;
		}

		@Override
		public String getURL() {
			return URL;
		}
	};

	/**
	 * Keeps mStart from building a second player; destroyPlayer clears it.
	 */
	private boolean isPlayerStarted = false;

	private static final int REPEATE_REQUEST = 1;

	/**
	 * Static so the static mHandler can start them; created in startPlayer.
	 */
	private static AVThread mAVThread;
	private static AudioThread mAudioThread;

	/**
	 * 主界面
	 */
	private static NewRemoteControlMainActivity context;
	public View view;
	YiPingHolder screenTvHolder;
	private String resultcode_size;

	private MonitorThread monitorThread;

	private static final int AVCODEC_MAX_AUDIO_FRAME_SIZE = 0x30d40;
	/**
	 * 0x30d40 is 200,000 bytes; nativeOpenAudio receives this buffer and the one-element length
	 * array, and each audio loop pass reads len = mAudioFrameBufferDataLength[0] bytes from it.
	 */
	private static byte[] mAudioFrameBuffer = new byte[AVCODEC_MAX_AUDIO_FRAME_SIZE];
	private static int[] mAudioFrameBufferDataLength = new int[1];

	private static final String APP = "liveplay.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null or empty bbNum falls back to defbbnumber.
		if (bbNum == null || bbNum.length() == 0) {
			bbNum = defbbnumber;
		}
		// Built here instead of in onCreateView so the holder exists before start/startSingle
		// runs; onCreateView just returns it.
		view = LayoutInflater.from(context).inflate(R.layout.yiping_control_bar,
				null);
		screenTvHolder = new YiPingHolder(context, view);
		screenTvHolder.findView();

		// Recomputed because the main activity's selection may have changed since the constructor.
		model = NewRemoteControlMainActivity.remoteControlMainActivity.isNowSelContent
				.equals("游戏模式") ? 0 : 1;
		getPhoneResolution();

		// startSingle skips the device port, so upnp_port stays 0.
		if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
			start(model, selectDevice);
		} else {
			startSingle(model, selectDevice);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return view;
	}

	/**
	 * Prefers the selected device, then the file-fly one; when both are null, selectDevice keeps
	 * its previous static value.
	 */
	public YiPingActivity() {
		context = NewRemoteControlMainActivity.remoteControlMainActivity;
		if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
			selectDevice = DeviceDisplayHelp.getOnSelectedDevice();
		} else if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
			selectDevice = DeviceDisplayHelp.getOnFileFlySelectedDevice();
		}
		model = NewRemoteControlMainActivity.remoteControlMainActivity.isNowSelContent
				.equals("游戏模式") ? 0 : 1;
	}

	/**
	 * 0 is gravity/game mode, 1 is plain mirroring; mStart and myFinish branch on it.
	 */
	public static int model = 0;

	public void start(int model2, DeviceDisplay selectDevice2) {
		selectDevice = selectDevice2;
		upnp_ip = selectDevice2.getIp();
		upnp_port = selectDevice2.getPort();
		LogUtil.i(TAG, "onCreate");
		sInstance = this;
		Version.print(context);

		LogUtil.e(TAG, "移屏的设备是1：" + selectDevice2.getDeviceName());
		LogUtil.e(TAG, "移屏的设备是2：" + selectDevice2.getDisplayname());
		LogUtil.e(TAG, "移屏的设备是3：" + selectDevice2.getNickname());
		// talk must exist before lunchMoveScreen, which sends the first request through it.
		talk = new TalkWithTV(upnp_ip, talkWithTvCallback);
		lunchMoveScreen();
		model = model2;
	}

	/**
	 * Same steps as start except the port and the device logs.
	 */
	public void startSingle(int model2, DeviceDisplay selectDevice2) {
		selectDevice = selectDevice2;
		upnp_ip = selectDevice2.getIp();
		sInstance = this;
		Version.print(context);
		talk = new TalkWithTV(upnp_ip, talkWithTvCallback);
		lunchMoveScreen();
		model = model2;
	}

	/**
	 * 加载 DIALOG
	 * 
	 * @param id
	 * @return
	 */
	protected static Dialog getDialog(int id) {

		// Example: after the main activity is recreated, context differs, so both dialogs are
		// rebuilt on the new one.
		if (dialogContext != context) {
			progressDialog = null;
			alertDialog = null;
			dialogContext = context;
		}

		switch (id) {
		// 进度条
		case GET_PROGRESSBAR:
			LogUtil.e(TAG, "createDialog  YiPingActivity.GET_PROGRESSBAR");
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage(context.getResources().getString(
						R.string.wait));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
			}
			return progressDialog;
		// 提示框
		case GET_ALERT:
			if (alertDialog == null) {
				alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setMessage("连接超时");
				alertDialog.setCancelable(false);
			}
			// The button is set on every call, so even a reused alert dismisses itself on OK.
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.dismiss();
						}
					});

			return alertDialog;
		}
		// Ids other than the two constants give null.
		return null;
	}

	/**
	 * 隐藏 DIALOG
	 * 
	 * @param id
	 * @return
	 */
	protected Dialog hideDialog(int id) {

		switch (id) {
		case GET_PROGRESSBAR:
			if (progressDialog != null) {
				progressDialog.hide();
			}
			return progressDialog;
		case GET_ALERT:
			if (alertDialog != null) {
				alertDialog.hide();
			}
			return alertDialog;
		}

		return null;
	}

	/**
	 * Shows the progress dialog, fixes the request size, then sends the request; true only when
	 * getVideoInfo returns 0, and the reply is handled in talkWithTvCallback.
	 */
	public boolean lunchMoveScreen() {
		boolean ret = false;

		LogUtil.e(TAG, "lunchMoveScreen()  --showDialog(YiPingView.GET_PROGRESSBAR)");
		getDialog(GET_PROGRESSBAR).show();

		analysePhoneCapacity();
		analyseVideoDefinition();

		int videoInfoStatus = talk.getVideoInfo(talk.new VideoRequestParam(
				video_width, video_height, 1000000, tvResponse.selectedSignal));

		if (videoInfoStatus == 0) {
			ret = true;
		}

		return ret;
	}

	/**
	 * Any exception leaves cpuFreq at its previous value (0.0 at first) and returns false;
	 * lunchMoveScreen ignores the result.
	 */
	private boolean analysePhoneCapacity() {
		boolean bRet = false;
		CpuInfo cpu = new CpuInfo();

		cpuCoreNumber = cpu.getCoreNum();

		try {
			cpuFreq = cpu.getCpuFreq();
			bRet = true;
		} catch (IOException ioe) {

		} catch (Exception e) {

		}

		return bRet;
	}

	/**
	 * Both branches pick the L pair, so the request is 640x480 whatever cpuFreq is.
	 */
	private void analyseVideoDefinition() {

		video_width = DEFINITION_L_WIDTH;
		video_height = DEFINITION_L_HEIGHT;

		if (cpuFreq > 700) {
			video_width = DEFINITION_L_WIDTH;
			video_height = DEFINITION_L_HEIGHT;
		}
	}

	/**
	 * 移屏
	 * 
	 * @param URL
	 */
	private void mStart(String URL) {
		// A started player is kept, but the progress dialog is still hidden below.
		if (!isPlayerStarted) {

			this.URL = URL;

			Log.i(TAG, URL);

			// Cleared again in destroyPlayer.
			context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			// Only a selected device opens the socket client and wires the button and multitouch
			// listeners to it.
			if (selectDevice != null) {
				// 使用UPNP电视控制电视时参数需是IP与端口
				screenListener = new YiPingListener(this,
						context, upnp_ip, upnp_port, screenTvHolder);
				screenListener.startSocketClient();  
				screenTvHolder.registerButtonListener(screenListener.buttonClickListener);
				screenTvHolder.registerMultouchViewListener(screenListener.multitouchListener);
			} else {
				// 不用UPNP电视控制不需要IP与端口
				screenListener = new YiPingListener(this,
						context, screenTvHolder);
			}

			LogUtil.e(TAG, "移屏获取的模式" + model);

			// The game bar shows only with a UPnP-selected device; MonitorThread later opens the
			// gravity sensor.
			if (model == 0) {// 重力感应
				LogUtil.e(TAG, "移屏获取的模式重力感应模式");
				if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
					screenTvHolder.getGameModeBar().setVisibility(View.VISIBLE);
				} else {
					screenTvHolder.getGameModeBar().setVisibility(View.INVISIBLE);
				}
				startPlayer();
				if (monitorThread == null) {
					monitorThread = new MonitorThread();
				}
				monitorThread.start();
			} else {// 移屏
				screenTvHolder.getGameModeBar().setVisibility(View.GONE);
				startPlayer();
				LogUtil.e(TAG, "移屏获取的模式--移屏模式");
				// Removed again by destroyPlayer through YiPingWindowManager.removeWindow.
				YiPingWindowManager.createToolWindowView(context.getApplicationContext(), screenListener);
			}
		}

		hideDialog(GET_PROGRESSBAR);
	}

	/**
	 * Polls isLoadOk without sleeping until it turns true, then waits one second, opens the
	 * gravity sensor once and exits; safeStop ends the loop before that.
	 */
	public class MonitorThread extends Thread {
		private boolean mRun = true;

		public void safeStop() {
			mRun = false;
		}

		public void run() {
			while (mRun) {
				if (isLoadOk) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					screenListener.openGravitySensor();
					break;
				}
			}
		}
	}

	/** 是否加载就成 */
	public static boolean isLoadOk = false;

	/**
	 * The "918" branch sends a fixed 640x480, 30 frames-per-second query; other devices get
	 * /liveplay.<autherNumber>. trim drops surrounding whitespace.
	 */
	private String generateRtspAddress() {
		StringBuffer url;

		if (selectDevice != null && selectDevice.getDeviceName().contains("918")
				|| selectDevice != null
				&& selectDevice.getDevice().getDetails().getModelDetails()
						.getModelName().contains("918")) {
			url = new StringBuffer("rtsp://");
			url.append(upnp_ip);
			url.append(':');
			url.append(rtspPort);
			url.append("/liveplay.123?");
			url.append("width=640&&height=480&&cameraid=hd0&&win=allwithosd&&sub=23");
			url.append("&&dumpvideo=0&&dumpaudio=0&&specialcase=followmain&&framerate=30");
		} else {
			url = new StringBuffer("rtsp://");
			url.append(upnp_ip);
			url.append(':');
			url.append(rtspPort);
			url.append('/').append(APP).append(tvResponse.autherNumber);

		}
		LogUtil.i(TAG, "url:"+ url.toString().trim());
		return url.toString().trim();
	}

	/**
	 * 开始移屏
	 * 
	 * @param url
	 *            rtsp流地址
	 */
	private void startMoveScreen(final String url) {
		// Reset first so startPlayer, which skips when isdestroy is set, can run again after an
		// earlier destroyPlayer.
		isdestroy = false;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mStart(url);
			}
		});
	}

	private void getPhoneResolution() {
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		dw = dm.widthPixels;
		dh = dm.heightPixels;

		// 得到设备本身的分辨率：width*height
		if (dw < dh) {
			dw = dw + dh;
			dh = dw - dh;
			dw = dw - dh;
		}
	}

	private void setMultouchViewLayout() {
		ViewGroup.LayoutParams lp = screenTvHolder.getVideoSurface()
				.getLayoutParams();
		// The surface gets the short side as width and the long side as height.
		lp.width = dh;
		lp.height = dw;

		screenTvHolder.getMultitouchView().setLayoutParams(lp);
		screenTvHolder.getVideoSurface().setLayoutParams(lp);
	}

	private void startPlayer() {
		LogUtil.i(TAG, "start ffmpegPlayer");
		// Threads are only created here; mHandler message 0 starts them.
		if (isdestroy == false) {

			mpegPlayer = new FFMpegAV(this);
			screenTvHolder.getVideoSurface().setAVViewInterface(avview);
			screenTvHolder.getVideoSurface().start();

			mAVThread = new AVThread("RT", 1);
			// The OS priority -19 is applied inside run by Process.setThreadPriority, which
			// affects the calling thread; setPriority sets the separate Java priority.
			mAVThread.setOSPriority(-19);
			mAVThread.setPriority(Thread.MIN_PRIORITY);
			mAudioThread = new AudioThread("AT");
			mAudioThread.setOSPriority(-19);
			mAudioThread.setPriority(Thread.MAX_PRIORITY);

			isPlayerStarted = true;

		}

	}

	public void destroyPlayer() {

		// Set first: AudioThread's loop also stops on isdestroy.
		isdestroy = true;

		if (isPlayerStarted) {
			isPlayerStarted = false;

			screenTvHolder.getVideoSurface().stop();
			// destroy video surface thread
			screenTvHolder.getVideoSurface().stopThread();
			mAudioThread.finish();
			

			YiPingWindowManager.removeWindow(context);
		}

		if (monitorThread != null && monitorThread.isAlive()) {
			monitorThread.safeStop();
			monitorThread = null;
		}
		if (mAudioThread != null && mAudioThread.isAlive()) {
			mAudioThread.finish();
			mAudioThread = null;
		}

		// The AV thread is only dropped; its run ends when mpegPlayer.readThread returns.
		if (mAVThread != null && mAVThread.isAlive()) {
			mAVThread = null;
		}

		if (mpegPlayer != null) {
			mpegPlayer = null;
		}

		context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static boolean isdestroy = false;

	/**
	 * The visibility value itself travels as the message's what.
	 */
	public void setProgressBarVisibility(int visibility) {
		screenListener.progerssBarCtrl.sendEmptyMessage(visibility);
	}

	public FFMpegAV getMpegPlayer() {
		return mpegPlayer;
	}

	public String getIp() {
		return upnp_ip;
	}

	public int getPort() {
		return upnp_port;
	}

	/**
	 * Bound to the main looper, so it can be posted from any thread; a second message 0 on already
	 * started threads throws IllegalThreadStateException, which is swallowed.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			LogUtil.i(TAG, "mHandler");
			switch (msg.what) {
			case 0:
				try {
					if (mAVThread != null) {
						mAVThread.start();
					}
					if (mAudioThread != null) {
						mAudioThread.start();
					}
				} catch (IllegalThreadStateException e) {
				}

				break;

			// Message 1 shows the interruption alert and keeps it non-cancelable; with no page
			// (the player of the mirroring app) there is nothing to show it on.
			case 1:
				if (context == null)
					break;
				getDialog(GET_ALERT);
				alertDialog.setMessage("移屏中断");
				alertDialog.setCancelable(false);
				alertDialog.show();
				break;
			}
		}
	};

	/**
	 * 外部finish移屏
	 */
	public void myFinish() {

		getDialog(GET_PROGRESSBAR);
		if (model == 0) {
			progressDialog.setTitle(R.string.gravity_move_exitting);
		} else {
			progressDialog.setTitle(R.string.screen_move_exitting);
		}
		progressDialog.setCancelable(false);
		progressDialog.show();

		LogUtil.e(TAG, "关闭移屏和重力感应的socket收发线程， 异步方式");
		screenListener.socketClientFinalize();
		forDelayFinish.sendEmptyMessageDelayed(0, 3000);

	}

	/**
	 * Synchronized so concurrent callers count correctly; only ids 1 and 2 count, and the alert
	 * fires only when the count equals 3, e.g. calls 1, 2, 1; a fourth call does nothing.
	 */
	public synchronized void wantToFinish(int myName) {
		if (myName == 1 || myName == 2) {
			desireTimes++;
			LogUtil.i(TAG, myName + " want to finish");
			screenListener.updateNoticeMsg(myName, R.string.exitting);
		}

		if (3 == desireTimes) {

			LogUtil.i(TAG, myName + " finish activity");
			forDelayFinish.sendEmptyMessage(0);
		}
	}

	private void controllerHide() {
		if (isGameMode) {
			screenTvHolder.getGameModeBar().setVisibility(View.GONE);
		} else {
			screenTvHolder.getCtrlBar().setVisibility(View.GONE);
		}
		isControllerShow = false;
	}

	private void controllerShow() {
		if (isGameMode) {
			screenTvHolder.getGameModeBar().setVisibility(View.VISIBLE);
		} else {
			screenTvHolder.getCtrlBar().setVisibility(View.VISIBLE);
		}
		isControllerShow = true;
	}

	/**
	 * Given the shared buffer and length array; its return is kept in ret but overwritten on the
	 * first loop pass.
	 */
	private native int nativeOpenAudio(byte[] buffer, int[] buffersize);

	/**
	 * mFun picks the job: 1 runs the player's read loop, 2 only logs, 3 runs the video loop;
	 * startPlayer creates only id 1.
	 */
	public class AVThread extends Thread {
		private int mOSPriority = 0;
		private int mFun;

		public AVThread(String threadName, int funid) {
			super(threadName);
			mFun = funid;
		}

		public void setOSPriority(int x) {
			mOSPriority = x;
		}

		public void run() {
			Process.setThreadPriority(mOSPriority);
			if (mFun == 1) {
				LogUtil.i(TAG, "AVThread readThread");
				if (mpegPlayer != null) {
					mpegPlayer.readThread();
					
					LogUtil.i(TAG, "**********leaving mplayer readthread***********");
				}
				
			} else if (mFun == 2) {
				LogUtil.i(TAG, "AVThread audioThread");
				
			} else if (mFun == 3) {
				LogUtil.i(TAG, "AVThread videoThread");
				if (mpegPlayer != null)
					mpegPlayer.videoThread();


			}
		}
	}

	class AudioThread extends Thread {
		private int mOSPriority = 0;
		private volatile boolean mRun;

		public AudioThread(String threadName) {
			super(threadName);
			mRun = true;
		}

		public void setOSPriority(int x) {
			mOSPriority = x;
		}

		public void run() {
			LogUtil.i(TAG,"entering run()");
			Process.setThreadPriority(mOSPriority);
			// 48 kHz stereo 16-bit PCM, with the smallest buffer the platform allows.
			iMinBufSize = AudioTrack.getMinBufferSize(48000,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT);

			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 48000,
					AudioFormat.CHANNEL_OUT_STEREO,
					AudioFormat.ENCODING_PCM_16BIT, iMinBufSize,
					AudioTrack.MODE_STREAM);

			int ret=nativeOpenAudio(mAudioFrameBuffer, mAudioFrameBufferDataLength);
			// Stops on finish(), on isdestroy, or once mpegPlayer is null.
			while (mRun && !isdestroy) {
				mAudioFrameBufferDataLength[0] = 0;

				if(mpegPlayer == null){
					break;
				} else {
				ret = mpegPlayer.audioThread();
				}

				// A positive result means a frame was decoded into the buffer; play() follows each
				// write, so the first frame is queued before playback starts.
				if (ret > 0) {

					int len = mAudioFrameBufferDataLength[0];

					int b = mAudioTrack.write(mAudioFrameBuffer, 0, len);
					if (b != len) {

						LogUtil.e(TAG,"mAudioTrack.write(): some data not written");
					}
					mAudioTrack.play();
				}
			}

			// Runs after the loop exits, so the track is released on the audio thread itself.
			mAudioTrack.flush();
			mAudioTrack.stop();
			mAudioTrack.release();
			LogUtil.i(TAG,"leaving audiothread run()");
		} 

		public void finish() {
			LogUtil.i(TAG,"finish()");
			mRun = false;
		}
		
		public void setPause(boolean isPlay){
			
		}
	}

	/**
	 * Forwards the flag to both the audio thread and the video surface.
	 */
	public void setPause(boolean isPlay){
		mAudioThread.setPause(isPlay);
		screenTvHolder.getVideoSurface().setPause(isPlay);
		
	}

}
