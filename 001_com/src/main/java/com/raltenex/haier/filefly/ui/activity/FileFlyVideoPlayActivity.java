/*
 * Plays one video either locally, through a MediaPlayer drawn on a SurfaceView, or by casting it
 * to a UPnP renderer picked by the user. The activity can switch between the two modes while it
 * runs. onCreate finds the video from a SEND or VIEW intent, from an "_ids" array plus a position,
 * or from a shared info model, and stores the media-store row in currentVideoFile. surfaceCreated
 * then either starts local playback or starts polling the TV for its position. Two handlers carry
 * most of the state changes: `handler` takes renderer replies and UI timeouts, and `seekHandler`
 * runs the roughly 950 ms progress loops. Gestures, volume keys and accelerometer shakes lead to
 * seek, volume and next/previous actions, all of which read shared flags such as isTvShow and
 * isTVPlaying.
 */
package com.raltenex.haier.filefly.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.adapter.NewVideoAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.business.camera.ImageManager;
import com.raltenex.haier.filefly.db.VideoDBManager;
import com.raltenex.haier.filefly.httpServer.JettyService;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.filefly.model.VideoModel;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.filefly.video.FileFlyVideoPlayHolder;
import com.raltenex.haier.filefly.video.FileFlyVideoPlayListener;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.CustomToast;
import com.raltenex.utils.HttpResponseUtil;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(3)
public class FileFlyVideoPlayActivity extends Activity
		implements
			MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
			MediaPlayer.OnSeekCompleteListener,
			MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
	/**
	 * Media-store id of the current video, kept as a string. It starts as the last segment of the
	 * incoming URI and is replaced when a matching media-store row is found; fileFly copies it
	 * into the info model.
	 */
	private String id;
	private MediaInfoModel infoModel;
	/**
	 * Index into ids for the current video. Intent parsing sets it to -1 and leaves it there when
	 * no media-store path matches; onCreate later clamps it unless an online video is playing.
	 */
	private int filePosition = 0;
	/**
	 * Media-store ids that next/previous and getSingleModel index into. The intent paths allocate
	 * one slot per video returned by getVideos; an "_ids" extra replaces the whole array.
	 */
	private int[] ids;
	/**
	 * Latch that lets one shake trigger only one move. It is set when a shake starts a move and
	 * cleared by the AV_PLAY reply or when no renderer is available.
	 */
	private boolean isThrowEventTrigger = false;
	/**
	 * True while in casting mode. It picks the TV or the local path in surfaceCreated, in
	 * gestures, in the screen-off receiver and in moveToNextOrPrevious.
	 */
	public boolean isTvShow = false;
	public VideoModel currentVideoFile;
	private Context context;
	/** 全局Application **/
	private FileFlyApplication application;
	public SurfaceHolder holder;
	public RelativeLayout contextLayoutGroup;
	/**
	 * mOldX/mOldY hold the view coordinates where the scroll began (from e1); x/y hold the raw
	 * coordinates of the current point (from e2).
	 */
	private float mOldX, mOldY, x, y;
	private GestureDetector detector;
	/**
	 * Copied from the seek bar's max on every scroll, so a fling that runs before any scroll sees
	 * 0.
	 */
	private int maxProgress;
	private int mMaxVolume;
	public AudioManager mAudioManager;// 音频管理器

	public MediaPlayer mPlayer;
	private List<VideoModel> audiosTotal = new ArrayList<VideoModel>();

	/**
	 * Gesture mode locks. A horizontal scroll clears isVoice so the same drag cannot change
	 * volume; a vertical scroll clears isprogress so it cannot seek. endGesture sets both back to
	 * true.
	 */
	private boolean isVoice = true;
	private boolean isprogress = true;
	private float sensorX = 0;

	/**
	 * Static mute flag, toggled locally before the TV is told to toggle mute.
	 */
	public static boolean ismute = false;
	private String toastNotice;

	/**
	 * Last local player position in milliseconds, read by the what-1 progress loop.
	 */
	private int currentPlayerPosition = 0;

	/** 进度改变标志 **/
	private boolean isChangePosition = false;

	/** 当前声音 **/
	private int noticeVolume = 0;

	/** 电视播放标志 **/
	public boolean isTVPlaying = false;

	/** 声音进度标志 **/
	private int currentVoice = -1;

	/** 当前进度 **/
	private int currentProgress = -1;

	/**
	 * Message that hides the control bars. It is usually posted 5000 ms after the last
	 * interaction.
	 */
	private final static int NO_PLAY_LAYOUT_GONE_MSG = 0x1388;

	/** 文件后缀 **/
	private String suffix = "";

	/**
	 * Static flag set once TV playback reaches its end and the activity closes.
	 */
	public static boolean isFinish = false;

	private ProgressDialog myDialog;

	/** 视频ID播放列表 **/
	private HashMap<Integer, Integer> hashmap = new HashMap<Integer, Integer>();
	/**
	 * Static. While false, the auto-hide message leaves the bars visible; gestures and volume
	 * changes clear it, and endGesture sets it again only during local playback.
	 */
	public static boolean isHidden = true;

	/**
	 * Set to true when any AV_PLAY reply arrives. The 8161101 message, posted 500 ms after a cast
	 * or seek request, shows the wait dialog only if this is still false.
	 */
	public boolean successActionStatus = false;
	public static int outtime = 0;

	/** 视频播发控制界面元素类 **/
	private FileFlyVideoPlayHolder videoPlayHolder;

	public TextView noticeText;

	/** tv获取当前位置失败之后重试的定时器 **/
	private Timer seekErrorTime;
	/** 是否为边听边看的视频播放全屏标志 **/
	private boolean isThred = false;
	private JettyService.JettyServerBinder jettyServerBinder;
	private ServiceConnection jettyConnection;
	public RaltenexUpnpServices upnpService;

	private FileFlyVideoPlayActivity videoPlayActivity;

	private SurfaceView surfaceView;

	/**
	 * 总时长
	 */
	private int totalDuration = 0;

	/**
	 * 已播放时间
	 */
	public int currentDuration = 0;

	/**
	 * 常用类：一个用于获取系统提供的传感器信息的多功能类，该类提供一些用来测量加速度和方向的方法
	 */
	private SensorManager sensorMgr;

	/**
	 * Receives start/stop results from the Jetty binder. State 1 and state 3 each show a toast;
	 * other states are ignored.
	 */
	private Handler jettyHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The state arrives in the message's Bundle rather than in what/arg1.
			switch (msg.getData().getInt("state")) {
				case 1 :
					Toast.makeText(getApplicationContext(),
							R.string.jetty_not_started, Toast.LENGTH_SHORT)
							.show();
					break;
				case 3 :
					Toast.makeText(getApplicationContext(),
							R.string.jetty_not_stopped, Toast.LENGTH_SHORT)
							.show();
					break;
				default :
					break;
			}
		}
	};

	/** 投屏状态及界面控制消息处理 **/
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Any AV_PLAY reply, success or not, marks the request as answered so the pending wait
			// dialog stays hidden, and lets the next shake act again.
			if (msg.what == FileFlyConstants.AV_PLAY) {
				successActionStatus = true;
				isThrowEventTrigger = false;

				if (msg != null && msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch();
					// While casting, the visible seek bar is swapped for the hidden one, which
					// follows the TV position.
					videoPlayHolder.getSeekBar().setVisibility(View.GONE);
					videoPlayHolder.getSeekBarHidden().setVisibility(
							View.VISIBLE);
					LogUtil.e("videoFly", "AV_PLAY SUCCESS");
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.bg_change_image_play_buttom);
					isTVPlaying = true;
				} else {
					LogUtil.e("videoFly", "AV_PLAY FAIL");
				}
			} else if (msg.what == FileFlyConstants.AV_PAUSE) {
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch();
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.bg_change_image_play_buttom);
					isTVPlaying = false;
					LogUtil.e("videoFly", "AV_PAUSE SUCCESS");
				} else {
					LogUtil.e("videoFly", "AV_PAUSE FAIL");
				}
			} else if (msg.what == FileFlyConstants.AV_STOP) {
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch();
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.player_pause);
					isTvShow = false;
					isTVPlaying = false;
					LogUtil.e("videoFly", "AV_STOP SUCCESS");
				}

			} else if (msg.what == FileFlyConstants.GET_VOLUME) {
				int arg = msg.arg1;
			} else if (msg.what == FileFlyConstants.SET_VOLUME) {
				if (msg.arg1 == FileFlyConstants.FAILED) {
					sendToastInfo(R.string.set_volume_error);
				}
				dismissProcessBarWithExceotionCatch();
			} else if (msg.what == FileFlyConstants.MEDIA_INFO_FOR_SEEK) {
				dismissProcessBarWithExceotionCatch();
				// arg1 is the TV's total duration and arg2 its current position, both in seconds.
				// The message is acted on only in casting mode.
				if (isTvShow) {
					/*
					 * 当手指触屏tv seek时,为了规避tv seek结束的时机,直接跳转到对应的进度 countValue为
					 * 点击到获取tv进度的差值
					 */
					if (FileFlyApplication.seekInfo) {
						// Works as a tolerance window around the requested seek. With seekProgress
						// 120, a report of 118 gives 2, which counts as arrival: the dialog, seek
						// flags and timer are cleared. A report of 60 gives 60 and drops the whole
						// message, UI included, until the TV catches up or the 5 s timer posts
						// 292.
						int countValue = Math.abs(msg.arg2
								- FileFlyApplication.seekProgress);
						if (countValue > 5) {
							return;
						} else {
							dismissMyDialog();
							resetValWhenSeekStop();
							// 取消跳转前的定时器
							stopSeekErrorTime();
						}
					}
					int newloc = msg.arg2;
					Log.e("xingyujing", "locposition0" + locposition
							+ "newloc\uff1a" + newloc);
					// locposition holds the local position recorded when casting began. If a later
					// report is behind it, the seek is sent again once; clearing locposition stops
					// it from repeating.
					if (newloc > 0 && locposition > 0 && newloc - locposition < 0) {
						upnpService.seek(Tools.formatTime(locposition / 1000,
								false));
						locposition = 0;
					}
					// The total is fixed only once and only from a report with both values
					// positive, so an early report of 0 cannot set the bar's max to 0.
					if (totalDuration == 0 && msg.arg1 > 0 && msg.arg2 > 0) {
						totalDuration = msg.arg1;
						videoPlayHolder.getSeekBarHidden().setMax(msg.arg1);
					}
					if (msg.arg2 > 0) {
						currentDuration = msg.arg2;
						videoPlayHolder.getSeekBarHidden().setProgress(msg.arg2);
					}
					videoPlayHolder.getTotalDuration().setText(
							formatTime(msg.arg1));
					videoPlayHolder.getCurrentDuration().setText(
							formatTime(msg.arg2));

					// Within 2 seconds of the end, the activity closes itself. For example, total
					// 600 with current 598 gives 2, so it finishes and sets isFinish.
					if (totalDuration > 0
							&& Math.abs(totalDuration - currentDuration) <= 2) {
						translateButtonStatusAfterPress(true);
						finish();
						isTvShow = false;
						isFinish = true;
					}
				}
			} else if (msg.what == FileFlyConstants.SEEK) {
				dismissProcessBarWithExceotionCatch();
				if (msg.arg1 == FileFlyConstants.FINISHED) {
					LogUtil.e("ff", "seek finished...");
				}
			} else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD) {
				executeWhenDeviceDismiss();
			} else if (msg.what == FileFlyConstants.AV_GETPOSITION_FAILD) {
				executeWhenDeviceDismiss();
			} else if (msg.what == FileFlyConstants.TRANSPORT_STATE) {
				// The play/pause icon and isTVPlaying follow the renderer's reported transport
				// state, whether the change came from this app or somewhere else.
				if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PLAY) {
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.player_pause);
					isTVPlaying = true;
					LogUtil.e("videoFly", "AV_PLAY STATUS");
				} else if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PAUSE) {
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.player_buttom_2);
					isTVPlaying = false;
					LogUtil.e("videoFly", "AV_PAUSE STATUS");
				} else if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_STOPPED) {
					if (isTVPlaying) {
						isTVPlaying = false;
						videoPlayHolder.getPlay_btn().setBackgroundResource(
								R.drawable.player_buttom_2);
					}
					// A STOPPED state within 3 seconds of the end counts as natural completion
					// while casting. The local player is released, TV polling (seekHandler message
					// 2) stops, and the activity closes.
					if (totalDuration > 0
							&& Math.abs(totalDuration - currentDuration) <= 3
							&& isTvShow) {
						if (mPlayer != null) {
							mPlayer.reset();
							mPlayer.release();
							mPlayer = null;
						}
						seekHandler.removeMessages(2);
						reset();
						finish();
					}
				}
			} else if (msg.what == NO_PLAY_LAYOUT_GONE_MSG) {
				// The bars are hidden only if the user is not casting an online video and nothing
				// has cleared isHidden. The notice text is hidden in every case.
				if ((!PushVideoservice.isOnline || !isTvShow) && isHidden) {
					videoPlayHolder.getVideoName().setVisibility(View.INVISIBLE);
					contextLayoutGroup.setVisibility(View.GONE);
					videoPlayHolder.getVideoTitleBar().setVisibility(
							View.INVISIBLE);
					videoPlayHolder.getVol_layout().setVisibility(View.GONE);
					handler.removeMessages(NO_PLAY_LAYOUT_GONE_MSG);
					isChangePosition = false;
				}
				noticeText.setVisibility(View.INVISIBLE);
			} else if (msg.what == 1002) {
				if (upnpService != null) {
					fileFly();
				}
			} else if (msg.what == 81600) {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;

				noticeText.setVisibility(View.VISIBLE);
				noticeText.setText(toastNotice);
				noticeText.setWidth((int) (screenWidth * 0.3));
				videoPlayHolder.getCurrentDuration().setText(toastNotice);
				handler.sendEmptyMessageDelayed(NO_PLAY_LAYOUT_GONE_MSG, 5000);
				if (mPlayer != null) {
					mPlayer.seekTo((videoPlayHolder.getSeekBar().getProgress()));
				}
			} else if (msg.what == 81601) {
				// While casting, the TV volume panel is shown and stays up. In local mode the
				// local volume bar is shown and auto-hidden after 5 s.
				if (isTvShow) {
					videoPlayHolder.getFilefly_vol_layout()
							.setVisibility(View.VISIBLE);
				} else {
					videoPlayHolder.getVol_layout().setVisibility(View.VISIBLE);
					handler.sendEmptyMessageDelayed(NO_PLAY_LAYOUT_GONE_MSG,
							5000);
				}

			} else if (msg.what == 8161101) {
				// Shows the wait dialog only if no AV_PLAY reply came within the 500 ms delay.
				// showDialog can throw BadTokenException when the window is already gone, and that
				// exception is caught.
				if (!successActionStatus) {
					try {
						showDialog(1112);
					} catch (WindowManager.BadTokenException e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 291) {
				// Message 291 opens a buffering dialog and arms the 5 s seek timer. Message 292 is
				// the timer firing with no matching TV position: it closes the dialog, shows a
				// toast and clears the seek flags.
				LogUtil.e("FileFlyMusicPlayActivity", "\u663e\u793a\u7b49\u5f85\u6846");
				showMyDialog("\u6570\u636e\u7f13\u51b2\u4e2d,\u8bf7\u7a0d\u540e...");
				startSeekErrorTime();
			} else if (msg.what == 292) {
				LogUtil.e("FileFlyMusicPlayActivity", "\u8fdb\u5ea6\u62d6\u52a8\u5931\u8d25");
				dismissMyDialog();
				CustomToast.showToast(FileFlyVideoPlayActivity.this,
						"\u7f51\u7edc\u5ef6\u8fdf\uff0c\u8bf7\u7a0d\u540e\uff01", 1000);
				resetValWhenSeekStop();
			}
		}
	};

	/** 重置seek参数值 **/
	protected void resetValWhenSeekStop() {
		// Clears the application-wide seek markers so later position reports are no longer
		// filtered by the ±5 second window.
		FileFlyApplication.seekInfo = false;
		FileFlyApplication.seekProgress = 0;
	}

	/** 开启seek错误5秒定时器 **/
	private void startSeekErrorTime() {
		LogUtil.e("FileFlyMusicPlayActivity", "\u542f\u52a85\u79d2\u5b9a\u65f6\u5668");
		// Arms the timer only when none is pending. A timer that has fired stays non-null until
		// stopSeekErrorTime runs, so another start does nothing until then. The timer thread posts
		// 292 instead of touching views itself.
		if (seekErrorTime == null) {
			seekErrorTime = new Timer();
			seekErrorTime.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(292);
				}
			}, 5000);
		}
	}

	/** 取消5秒定时器 **/
	private void stopSeekErrorTime() {
		if (seekErrorTime != null) {
			seekErrorTime.cancel();
			seekErrorTime = null;
		}
	}

	private void dismissMyDialog() {
		// The reference is cleared after dismissing so a second call does nothing.
		if (myDialog != null) {
			myDialog.dismiss();
			myDialog = null;
		}
	}

	/**
	 * 显示等待框
	 */
	private void showMyDialog(String msg) {
		myDialog = new ProgressDialog(this);
		myDialog.setMessage(msg);
		myDialog.setIndeterminate(true);
		myDialog.setCancelable(true);
		myDialog.show();
	}

	/** 绑定并启动Jetty服务 **/
	private void startServer() {
		// The connection object is kept in jettyConnection so onDestroy can unbind it. The binder
		// reports start and stop results through jettyHandler.
		getApplicationContext().bindService(
				new Intent(this, JettyService.class), jettyConnection = new ServiceConnection() {

					@Override
					public void onServiceDisconnected(ComponentName name) {
						if (jettyServerBinder != null) {
							jettyServerBinder.stopServer(jettyHandler);
						}
					}

					@Override
					public void onServiceConnected(ComponentName name,
							IBinder service) {
						jettyServerBinder = (JettyService.JettyServerBinder) service;
						jettyServerBinder.startServer(jettyHandler, null);
					}
				}, Context.BIND_AUTO_CREATE);
	}

	private int vWidth, vHeight;
	/**
	 * 释放前的播放位置
	 */
	int savePosition = -1;
	/**
	 * 释放前是否在播放
	 */
	boolean playState = false;

	/**
	 * 全屏接收changed事件，处理并作出旋转后的处理
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (mPlayer == null) {
			super.onConfigurationChanged(newConfig);
		} else {
			int mVideoWidth = mPlayer.getVideoWidth();
			int mVideoHeight = mPlayer.getVideoHeight();
			wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int h = wm.getDefaultDisplay().getHeight();
			int w = wm.getDefaultDisplay().getWidth();
			int viewW, viewH;
			// Fits the video into the display, keeping its aspect ratio. On a 1080×1920 screen, a
			// 640×360 video is smaller in both directions; the width gap of 440 is under the
			// height gap of 1560, so width fills: 1080×607. A 1920×1080 video gives 840 > -840, so
			// width is also the base: 1080×607.
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				if (mVideoWidth - w < 0 && mVideoHeight - h < 0) {
					if (Math.abs(mVideoWidth - w) < Math.abs(mVideoHeight - h)) {// 如果相差少就快速充满
						viewW = w;
						viewH = w * mVideoHeight / mVideoWidth;
					} else {
						viewH = h;
						viewW = h * mVideoWidth / mVideoHeight;
					}
				} else if (mVideoWidth - w > mVideoHeight - h) { // 视频宽度相对显示屏大，则以显示屏短边为基准
					viewW = w;
					viewH = w * mVideoHeight / mVideoWidth;
				} else { // 视频长度相对显示屏大，则以显示屏长边为基准
					viewH = h;
					viewW = h * mVideoWidth / mVideoHeight;
				}
				holder.setFixedSize(viewW, viewH);
			}
			super.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * 因未及时播放 需开启onPrepare后播放
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		// Scales the surface so neither dimension is larger than the display height. With a height
		// of 1080 and a 1920×1080 video, the ratios are 1.78 and 1, so the surface becomes
		// 1080×608 after ceil.
		vWidth = mPlayer.getVideoWidth();
		vHeight = mPlayer.getVideoHeight();
		if (vWidth > wm.getDefaultDisplay().getHeight()
				|| vHeight > wm.getDefaultDisplay().getHeight()) {
			float wRatio = (float) vWidth
					/ (float) wm.getDefaultDisplay().getHeight();
			float hRatio = (float) vHeight
					/ (float) wm.getDefaultDisplay().getHeight();
			float ratio = Math.max(wRatio, hRatio);
			vWidth = (int) Math.ceil((float) vWidth / ratio);
			vHeight = (int) Math.ceil((float) vHeight / ratio);
			surfaceView.setLayoutParams(new LinearLayout.LayoutParams(vWidth,
					vHeight));
			mPlayer.start();
		} else
			mPlayer.start();
		// Restores the position saved before the surface was lost, and pauses again if playback
		// had been paused then.
		if (savePosition != -1) {
			mPlayer.seekTo(savePosition);
			if (!playState)
				localPause();
			savePosition = -1;
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

	}

	/**
	 * Assigned in onCreate (portrait only), in onConfigurationChanged and in the size-change
	 * listener. onPrepared and getParams read it.
	 */
	WindowManager wm;

	/**
	 * 用于横屏播放时，窗口的尺寸设定
	 * 
	 * @param width
	 *            原始宽度
	 * @param height
	 *            原始长度
	 * @return 计算后的视图尺寸设定
	 */
	private ViewGroup.LayoutParams getParams(int width, int height) {
		// Shrinks a size to fit the display while keeping its aspect ratio; sizes that already fit
		// come back unchanged. On 1080×1920, a 2160×1080 video gives ratios 2 and 0.56, so the
		// result is 1080×540.
		if (width > wm.getDefaultDisplay().getWidth()
				|| height > wm.getDefaultDisplay().getHeight()) {
			float wRatio = (float) width
					/ (float) wm.getDefaultDisplay().getWidth();
			float hRatio = (float) height
					/ (float) wm.getDefaultDisplay().getHeight();
			float ratio = Math.max(wRatio, hRatio);

			width = (int) Math.ceil((float) width / ratio);
			height = (int) Math.ceil((float) height / ratio);
		}
		return new ViewGroup.LayoutParams(width, height);
	}

	/**
	 * 播放完毕后重置播放器和控制界面
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// reset moves the player back to the idle state and also resets the play button, time text
		// and seek bar.
		mPlayer.reset();
		reset();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * Local position in milliseconds when casting started. It is used to resume the TV at the same
	 * point, and 0 means no resume is pending.
	 */
	private int locposition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		IntentFilter inFilter = new IntentFilter();
		/* 屏幕灭屏 */
		inFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Listens for the screen turning off so local playback can pause. onDestroy unregisters
		// the receiver.
		registerReceiver(screenReceiver, inFilter);
		// Binding is asynchronous, so upnpService stays null until serviceConnection runs. For
		// that reason casting is started through the delayed 1002 message and not directly.
		getApplication().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		LogUtil.i("HttpServer", "-------++++++++++++---------" + upnpService);
		LayoutInflater factory = LayoutInflater.from(this);
		// The inflated control bar is wrapped in a RelativeLayout, pinned to the bottom and added
		// over the video layout.
		final View rootLayout = factory.inflate(R.layout.controller_bar, null);
		contextLayoutGroup = new RelativeLayout(this);
		application = new FileFlyApplication();
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		contextLayoutGroup.addView(rootLayout, param);
		detector = new GestureDetector(this, new Myguesture());
		addContentView(contextLayoutGroup, param);

		/** 音频管理器 **/
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// 获取播放控制界面元素类
		videoPlayHolder = new FileFlyVideoPlayHolder(this);
		videoPlayHolder.findViews();
		// 获得SurfaceHolder对象
		holder = videoPlayHolder.getSurfaceView().getHolder();
		// The local volume bar uses the music stream's own range and current level, so its
		// progress maps directly to stream volume.
		videoPlayHolder.getVol_seekbar().setMax(
				mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		videoPlayHolder.getVol_seekbar().setProgress(
				mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		startServer();
		// SEND comes from a share by another app. Previous and next are hidden because that video
		// is not part of a list the user picked.
		if ("android.intent.action.SEND".equals(action)) {

			videoPlayHolder.getPrevious_btn().setVisibility(View.INVISIBLE);
			videoPlayHolder.getNext_btn().setVisibility(View.INVISIBLE);

			audiosTotal = getVideos();
			isThred = true;
			ids = new int[audiosTotal.size()];
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				Cursor cursor = this.managedQuery(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
						null, null, MediaStore.Video.Media.TITLE);
				try {
					Uri uri, mUri;
					uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
					System.out
							.println("-----------------get--------MusicPlayer---------uri---------"
									+ uri + "--" + uri.getScheme());
					// File URIs, and content URIs whose path starts with /mnt/, are treated as
					// file paths and matched against the media store's DATA column.
					if (uri.getScheme().equals("file")
							|| (uri.getScheme().equals("content") && uri
									.getPath().startsWith("/mnt/"))) {
						// 文件路径uri.getPath()
						String picPath = uri.getPath();
						String tmpPath = picPath;
						// 截取文件名
						if (!(picPath.substring(picPath.lastIndexOf('/'))
								.equals(uri.toString().substring(
										uri.toString().lastIndexOf('/'))))) {
							System.out
									.println("-----------------get-------MusicPlayer------uri---------"
											+ picPath);
							tmpPath = tmpPath.substring(0,
									picPath.lastIndexOf('/'));
							String filename = uri.toString().substring(
									uri.toString().lastIndexOf('/'));
							tmpPath = tmpPath.concat(filename);
						}
						picPath = picPath.replaceAll("/tmp/send_cache/", "/");
						filePosition = -1;
						System.out
								.println("----------get-----MusicPlayer----uri---------"
										+ picPath);
						// 媒体库用户文件库URI
						mUri = Uri.parse("content://media/external/video/media");
						id = uri.toString().substring(
								uri.toString().lastIndexOf("/") + 1);
						cursor.moveToFirst();
						int sub = 0;
						// Walks every video row in title order and records row index → id. A
						// matching row sets id, filePosition and suffix; if several rows match,
						// the last one wins.
						while (!cursor.isAfterLast()) {
							int videoId = cursor.getInt(cursor
									.getColumnIndex(MediaStore.Video.Media._ID));
							hashmap.put(sub, videoId);
							// 获取path地址
							String path = cursor
									.getString(cursor
											.getColumnIndex(MediaStore.Video.Media.DATA));
							// 查询路径与获取的路径相等时，将projection中对应的_id得到，进而获得uri
							if (picPath.equals(path) || path.endsWith(picPath)
									|| path.equals(tmpPath)) {
								int audioId = cursor.getInt(cursor
										.getColumnIndex(MediaStore.Video.Media._ID));
								uri = Uri.withAppendedPath(mUri, "" + audioId);
								id = String.valueOf(audioId);
								filePosition = sub;
								// The text after the last dot, for example "mp4" from
								// "/mnt/sdcard/a.mp4". checkFileFormat checks it.
								suffix = path.substring(path.lastIndexOf('.') + 1,
										path.length());
							}
							cursor.moveToNext();
							sub++;
						}
						LogUtil.i("xxy", "FIleFlyVidoeoActivity----- id:"
								+ id);
						cursor.close();
						cursor = null;
						// Playback continues only when a row matched and its extension is
						// supported; otherwise the activity shows a toast and closes.
						if (filePosition != -1
								&& Tools.checkFileFormat(suffix)) {
							getShareSingleModel(id);
						} else {
							Toast.makeText(this, R.string.video_not_support,
									Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
					} else if (uri.getScheme().equals("content")) {
						LogUtil.e("====xuetao====", "uri scheme is content ");
						getShareSingleModel(uri.toString().substring(
								uri.toString().lastIndexOf("/") + 1));
						LogUtil.i("xxy", "FIleFlyVidoeoActivity----- id:" + id);
						id = uri.toString().substring(
								uri.toString().lastIndexOf("/") + 1);
					} else {
						LogUtil.e("heym", "can not recognise the scheme");
					}
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
						cursor = null;
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} else if ("android.intent.action.VIEW".equals(action)) {
			videoPlayHolder.getPrevious_btn().setVisibility(View.INVISIBLE);
			videoPlayHolder.getNext_btn().setVisibility(View.INVISIBLE);
			audiosTotal = getVideos();
			ids = new int[audiosTotal.size()];
			// 视频文件uri
			Uri uri = intent.getData();
			if (uri.getScheme().equals("file")
					|| (uri.getScheme().equals("content") && uri.getPath()
							.startsWith("/mnt/"))) {// 路径传输
				String picPath = uri.getPath();
				String tmpPath = picPath;
				// 截取文件名
				if (!(picPath.substring(picPath.lastIndexOf('/')).equals(uri
						.toString().substring(
								uri.toString().lastIndexOf('/'))))) {
					tmpPath = tmpPath.substring(0, picPath.lastIndexOf('/'));
					String filename = uri.toString().substring(
							uri.toString().lastIndexOf('/'));
					tmpPath = tmpPath.concat(filename);
				}
				picPath = picPath.replaceAll("/tmp/send_cache/", "/");
				filePosition = -1;
				Uri mUri = Uri.parse("content://media/external/video/media");
				id = uri.toString().substring(
						uri.toString().lastIndexOf("/") + 1);
				Cursor cursor = this.managedQuery(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
						null, null, MediaStore.Video.Media.TITLE);
				cursor.moveToFirst();
				int sub = 0;
				while (!cursor.isAfterLast()) {
					int videoId = cursor.getInt(cursor
							.getColumnIndex(MediaStore.Video.Media._ID));
					hashmap.put(sub, videoId);
					// 获取path地址
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Media.DATA));
					// 查询路径与获取的路径相等时，将projection中对应的_id得到，进而获得uri
					if (picPath.equals(path) || path.endsWith(picPath)
							|| path.equals(tmpPath)) {
						int audioId = cursor.getInt(cursor
								.getColumnIndex(MediaStore.Video.Media._ID));
						uri = Uri.withAppendedPath(mUri, "" + audioId);
						id = String.valueOf(audioId);
						filePosition = sub;
						suffix = path.substring(path.lastIndexOf('.') + 1,
								path.length());
					}
					cursor.moveToNext();
					sub++;
				}
				// 此游标由Activity托管，这里不再关闭
				if (uri != null && Tools.checkFileFormat(suffix)) {
					getShareSingleModel(id);
				} else {
					Toast.makeText(this, R.string.video_not_support,
							Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
			} else if (uri.getScheme().equals("content")) {
				getShareSingleModel(uri.toString().substring(
						uri.toString().lastIndexOf("/") + 1));
			} else {
				LogUtil.e("heym", "can not recognise the scheme");
			}
		}

		// The control listeners are registered only after the holder's views exist and the current
		// video has been chosen.
		new FileFlyVideoPlayListener(this, videoPlayHolder).registerListeners();
		noticeText = (TextView) findViewById(R.id.video_notice_time);
		noticeText.setVisibility(View.INVISIBLE);
		// A list launch passes "_ids" and "position", which replace anything the intent parsing
		// set.
		if (intent.getIntArrayExtra("_ids") != null) {
			ids = intent.getIntArrayExtra("_ids");
			filePosition = intent.getIntExtra("position", 0);
		}

		isTvShow = intent.getBooleanExtra("isTvShow", false);
		if (isTvShow) {
			isTVPlaying = true;
			videoPlayHolder.getSeekBar().setVisibility(View.GONE);
			videoPlayHolder.getSeekBarHidden().setVisibility(View.VISIBLE);
			inVisible();
		} else {
			/* 延时发送隐藏播控栏消息 */
			handler.sendEmptyMessageDelayed(NO_PLAY_LAYOUT_GONE_MSG, 5000);
		}
		// Passing true (local) allows free rotation and uses the local button look; passing false
		// (casting) shows the cast panel and locks portrait.
		translateButtonStatusAfterPress(!isTvShow);

		/* 防止当前歌曲被删除的时候 不会越界 */
		if (!PushVideoservice.isOnline) {
			// Keeps the index inside the list. With 5 ids, 7 becomes 4 and -1 becomes 0. Online
			// videos are not indexed, so they skip this step.
			int musicTotal = ids.length;
			if (filePosition <= -1) {
				filePosition = 0;
			} else if (musicTotal > 0 && filePosition >= musicTotal) {
				filePosition = ids.length - 1;
			}
		}

		try {
			// A third-party share opened from the sidebar reloads by stored id; otherwise the
			// video at filePosition is loaded. An empty ids array makes getSingleModel throw, and
			// that is caught here, leaving currentVideoFile unset.
			if (FileFlyApplication.infoModel != null
					&& FileFlyApplication.infoModel.isThirdShare() && FileFlyConstants.isSiderBar) {
				getShareSingleModel(FileFlyApplication.infoModel.getId());
			} else {
				getSingleModel(filePosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (currentVideoFile != null) {
			videoheight = currentVideoFile.getHeight();
			videowidth = currentVideoFile.getWidth();
		}
		// 获取窗口尺寸信息
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			int h = wm.getDefaultDisplay().getHeight();
			int w = wm.getDefaultDisplay().getWidth();
			if (videoheight != 0 && videowidth != 0) {
				float wRatio = (float) videowidth / (float) w;
				float hRatio = (float) videoheight / (float) h;
				float ratio = Math.max(wRatio, hRatio);
				if (videoheight > w || videowidth > h) {
					videowidth = (int) Math.ceil((float) videowidth / ratio);
					videoheight = (int) Math.ceil((float) videoheight / ratio);
				}
			}
		}
		initSensorMg();
		if (currentVideoFile != null) {
			videoPlayHolder.getVideoName().setText(
					currentVideoFile.getVideoTitle());
		} else {
			videoPlayHolder.getVideoName().setText(
					getIntent().getStringExtra("filmName"));
		}
		if (isTvShow && PushVideoservice.isOnline) {
			handler.sendEmptyMessageDelayed(1002, 1500);
		}
		// For a share, the user must already have a renderer; otherwise selectDevice opens the
		// picker and onCreate returns early, skipping the keep-screen and button steps below.
		if ("android.intent.action.SEND".equals(action)) {
			try {
				if (selectDevice()) {
					isTvShow = true;
					translateButtonStatusAfterPress(!isTvShow);
					handler.sendEmptyMessageDelayed(1002, 1500);
				} else {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isTvShow) {
			// The screen is kept on only for local playback; while casting, the phone is just a
			// remote control.
			DeviceDisplayHelp.setKeepScreenOn(this, false);
			videoPlayHolder.getFilefly_vol_layout().setVisibility(View.VISIBLE);
		} else {
			DeviceDisplayHelp.setKeepScreenOn(this, true);
		}
		if (PushVideoservice.isOnline) {
			videoPlayHolder.getPrevious_btn().setVisibility(View.INVISIBLE);
			videoPlayHolder.getNext_btn().setVisibility(View.INVISIBLE);
		}
	}

	/** 创建MediaPlayer **/
	private void createMediaPlayer() {
		// Idempotent: onResume and surfaceCreated both call it, and a new player is built only
		// after a release has set mPlayer to null.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Media-store duration is in milliseconds. It is divided by 1000 for the text,
					// while the seek bar max stays in milliseconds to match getCurrentPosition.
					videoPlayHolder.getTotalDuration().setText(
							formatTime((int) currentVideoFile.getDuration()
									/ 1000));
					videoPlayHolder.getSeekBar().setMax(
							(int) currentVideoFile.getDuration());
					seekHandler.sendEmptyMessage(1);
					// Restores state after the surface was recreated: playback starts first, then
					// seeks to the saved position, then pauses again if it had been paused.
					if (savePosition != -1) {
						mPlayer.start();
						mPlayer.seekTo(savePosition);
						if (!playState)
							localPause();
						savePosition = -1;
					}
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					reset();
				}
			});
			MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width,
						int height) {
					// Uses the same fit rules as onConfigurationChanged, but runs whenever the
					// decoder reports a size.
					int mVideoWidth = mp.getVideoWidth();
					int mVideoHeight = mp.getVideoHeight();
					wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					int h = wm.getDefaultDisplay().getHeight();
					int w = wm.getDefaultDisplay().getWidth();
					int viewW, viewH;
					if (mVideoWidth != 0 && mVideoHeight != 0) {
						if (mVideoWidth - w < 0 && mVideoHeight - h < 0) {
							if (Math.abs(mVideoWidth - w) < Math.abs(mVideoHeight
									- h)) {// 如果相差少就快速充满
								viewW = w;
								viewH = w * mVideoHeight / mVideoWidth;
							} else {
								viewH = h;
								viewW = h * mVideoWidth / mVideoHeight;
							}
						} else if (mVideoWidth - w > mVideoHeight - h) { // 视频宽度相对显示屏大，则以显示屏短边为基准
							viewW = w;
							viewH = w * mVideoHeight / mVideoWidth;
						} else { // 视频长度相对显示屏大，则以显示屏长边为基准
							viewH = h;
							viewW = h * mVideoWidth / mVideoHeight;
						}
						LogUtil.w("zxh", String.valueOf(viewW));
						LogUtil.w("zxh", String.valueOf(viewH));
						holder.setFixedSize(viewW, viewH);
					}
				}
			};
			mPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		}

	}

	/** 播放影片 **/
	private void localPlay() {
		// The player must be in the idle state; callers reset it first. An online video uses the
		// shared URL, a local one its file path. Preparing is synchronous; errors are only
		// printed, and the progress loop and pause icon are set regardless.
		setMediaInfoText();
		try {
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				public boolean onError(MediaPlayer mp, final int what,
						int extra) {
					// what 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN. Returning false lets the
					// completion listener run after the error.
					if (what == 1) {
						sendToastInfo(R.string.not_support);
						localStop();
					}
					return false;
				}
			});
			if (PushVideoservice.isOnline
					&& HttpResponseUtil.url != null) {
				mPlayer.setDataSource(HttpResponseUtil.url);
			} else {
				if (mPlayer != null && currentVideoFile != null) {
					mPlayer.setDataSource(currentVideoFile.getVideoPath());
				}
			}
			if (mPlayer != null && currentVideoFile != null) {
				mPlayer.prepare();
				mPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		seekHandler.sendEmptyMessage(1);
		videoPlayHolder.getPlay_btn().setBackgroundResource(
				R.drawable.player_pause);
	}

	/** 本地播放时显示播放影片名称 **/
	private void setMediaInfoText() {
		// A filmName extra marks an online video: its name is shown and the transport button is
		// made visible.
		if (getIntent().getStringExtra("filmName") != null) {
			videoPlayHolder.getVideoName().setText(
					getIntent().getStringExtra("filmName"));
			videoPlayHolder.getTransport_btn().setVisibility(View.VISIBLE);
		} else {
			videoPlayHolder.getVideoName().setText(
					currentVideoFile.getVideoTitle());
		}
	}

	/** 暂停 **/
	public void localPause() {
		mPlayer.pause();
		videoPlayHolder.getPlay_btn().setBackgroundResource(
				R.drawable.bg_change_image_play_buttom);
	}

	/** 继续播放 **/
	public void localResume() {
		mPlayer.start();
		videoPlayHolder.getPlay_btn().setBackgroundResource(
				R.drawable.player_pause);
		// Restarts the what-1 progress loop so the local time display resumes.
		seekHandler.sendEmptyMessage(1);
	}

	/** 本地停止 **/
	private void localStop() {
		// stop and then reset return the player to idle, so a later localPlay can call
		// setDataSource again.
		mPlayer.stop();
		mPlayer.reset();
		videoPlayHolder.getPlay_btn().setBackgroundResource(
				R.drawable.bg_change_image_play_buttom);
	}

	/** 通知切换为本地播放 **/
	public void local_play() {
		seekHandler.sendEmptyMessage(FileFlyConstants.AV_LOCAL_PLAY);
	}

	/** 获取影片名称,播放列表,无法获取专辑图片 **/
	private List<VideoModel> getVideos() {
		return new VideoDBManager().getAllVideos(this.getApplicationContext());
	}

	/** 根据媒体库ID获取视频信息 **/
	private void getShareSingleModel(String id) {
		// Looks up one row by media-store id. If no row is found, currentVideoFile keeps its old
		// value. A resolution such as "1920x1080" is split on 'x'; a nonzero orientation swaps the
		// values, so 90 gives width 1080 and height 1920.
		VideoModel videoFile = new VideoModel();
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Video.Media._ID + "=?",
				new String[]{String.valueOf(id)}, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			String width = "";
			videoFile.setVideoId(cursor.getInt(cursor
					.getColumnIndex(MediaStore.Video.Media._ID)));
			videoFile.setVideoPath(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA)));
			videoFile.setVideoName(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
			videoFile.setVideoSize(cursor.getInt(cursor
					.getColumnIndex(MediaStore.Video.Media.SIZE)));
			videoFile.setVideoType(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
			videoFile.setVideoTitle(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.TITLE)));
			videoFile.setDuration(cursor.getLong(cursor
					.getColumnIndex(MediaStore.Video.Media.DURATION)));
			videoFile.setAlbum(cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)));
			videoFile.setArtist(cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)));
			// 默认为竖屏
			int theta = 0;
			// 获取视频角度
			if (-1 != cursor.getColumnIndex("orientation")) {
				theta = cursor.getInt((cursor.getColumnIndex("orientation")));
				LogUtil.e("xxy", "orientation=--------" + theta);
			}
			LogUtil.e("xxy", "orientation=--------" + theta);
			// 获取视频分辩率
			if (-1 != cursor.getColumnIndex("resolution")) {
				width = cursor.getString((cursor.getColumnIndex("resolution")));
				LogUtil.e("xxy", "resolution=--------" + width);
				if (width != null) {
					String[] resolution = width.split("x");
					if (resolution.length == 2) {
						if (theta == 0) {
							videoFile.setWidth(Integer.parseInt(resolution[0]));
							videoFile
									.setHeight(Integer.parseInt(resolution[1]));
							LogUtil.e("xxy", "resolutions[0]" + resolution[0]);
						} else {
							videoFile.setWidth(Integer.parseInt(resolution[1]));
							videoFile
									.setHeight(Integer.parseInt(resolution[0]));
							LogUtil.e("xxy", "resolutions[0]" + resolution[0]);
						}
					}
				}
			}
			currentVideoFile = videoFile;
		}
		cursor.close();
	}

	/** 实时定时器，注释为需要更新的数据 **/
	private Handler seekHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case FileFlyConstants.AV_LOCAL_PLAY :// 本地播放
					LogUtil.i("leiz", "video AV_LOCAL_PLAY");
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.player_pause);
					break;
				case 1 :// 本地播放获取本地播放时间,播放进度条
					if (mPlayer != null) {
						// While a finger is down, isChangePosition stops the poll from overwriting
						// the bar the user is dragging. The loop keeps rescheduling itself every
						// 950 ms until mPlayer is null.
						if (!isChangePosition) {
							currentPlayerPosition = mPlayer
									.getCurrentPosition();
							videoPlayHolder.getSeekBar().setProgress(
									currentPlayerPosition);
							if (mPlayer.isPlaying()) {
								videoPlayHolder.getCurrentDuration()
										.setText(
												formatTime(currentPlayerPosition / 1000));
							}
						}
						seekHandler.sendEmptyMessageDelayed(1, 950);
					}
					break;
				case 2 :// 实时定时器
					// Each poll asks the renderer for position info; the reply arrives at handler
					// as MEDIA_INFO_FOR_SEEK. The loop ends when casting stops or when message 2
					// is removed.
					if (isTvShow && isGetPositioinSuccess) {
						// 获取当前视频的总时长和当前进度
						upnpService.getPositionInfo();
						seekHandler.sendEmptyMessageDelayed(2, 950);
					}
					break;

				case 3 :// 销毁
					isTvShow = false;
					videoPlayHolder.getSeekBar().setMax(0);
					videoPlayHolder.getSeekBar().setProgress(0);
					videoPlayHolder.getTotalDuration().setText(formatTime(0));
					videoPlayHolder.getCurrentDuration().setText(formatTime(0));
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.bg_change_image_play_buttom);
			}
		}
	};

	/**
	 * 当屏幕灭掉的时候, 停止播放视频
	 */
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only local playback is paused; a cast keeps playing on the TV when the phone screen
			// turns off.
			if (!isTvShow) {
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.pause();
					videoPlayHolder.getPlay_btn().setBackgroundResource(
							R.drawable.bg_change_image_play_buttom);
				}
			}
		}
	};

	/**
	 * 加载网络服务
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			upnpService = (RaltenexUpnpServices) service;
			// Renderer replies from now on are posted to handler on the main thread.
			upnpService.setHandler(handler);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
			LogUtil.i("HttpServer", "" + upnpService);
		}
	};

	private int videowidth = 0;
	private int videoheight = 0;

	private SensorEventListener lsn = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) {
			if (!isThrowEventTrigger) {
				sensorX = e.values[0];
				// values[0] is acceleration on the device's x axis in m/s². Only a sharp shake
				// beyond ±19 counts, well above gravity. Positive moves to the next video,
				// negative to the previous one, and only while casting.
				if (sensorX > 19) {
					if (isTvShow) {
						isThrowEventTrigger = true;
						moveToNextOrPrevious(1);
					} else {
						sendToastInfo(R.string.press_translate_bt_first);
					}
				} else if (sensorX < -19) {
					if (isTvShow) {
						isThrowEventTrigger = true;
						moveToNextOrPrevious(-1);
					} else {
						sendToastInfo(R.string.press_translate_bt_first);
					}
				}
			}
		}

		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};

	/* 同步本地音量条 */
	private Handler volumeHandler = new Handler() {
		// Runs 100 ms after a volume key so that the bar shows the level the system has already
		// applied.
		public void handleMessage(Message msg) {
			videoPlayHolder.getVol_seekbar().setProgress(
					mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	};

	/** tv获取进度是否成功 **/
	private boolean isGetPositioinSuccess = true;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e("keypower", "code" + keyCode);
		// Back clears the online-video flag and URL before closing so the next player does not use
		// them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PushVideoservice.isOnline = false;
			HttpResponseUtil.url = null;
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
			this.finish();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys still return false, so the system applies the volume change itself.
			volumeHandler.sendEmptyMessageDelayed(0, 100);
		}

		return false;
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onResume() {
		// Recreates the player if surfaceDestroyed released it while the activity was in the
		// background.
		createMediaPlayer();
		if (!isTvShow) {
			FileFlyConstants.KEEPALIVE = true;
		}
		super.onResume();
		MobclickAgent.onPageStart("FileFlyVideoPlayActivity");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FileFlyVideoPlayActivity");
		MobclickAgent.onPause(this);
	}

	/** 手势滑动 **/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A gesture the detector consumes ends here, so only unconsumed DOWN and UP events change
		// isChangePosition and the bars.
		if (detector.onTouchEvent(event)) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
				isChangePosition = true;
				break;
			case MotionEvent.ACTION_UP :
				if (!isTvShow) {
					// Tapping with the bars visible hides them at once by sending the hide message
					// now instead of after the delay; otherwise the tap shows them.
					if (videoPlayHolder.getVideoName().getVisibility() == View.VISIBLE
							&& isHidden) {
						handler.removeMessages(NO_PLAY_LAYOUT_GONE_MSG);
						Message vMessage = new Message();
						vMessage.what = NO_PLAY_LAYOUT_GONE_MSG;
						handler.sendMessage(vMessage);
					} else {
						videoPlayHolder.getVideoName().setVisibility(
								View.VISIBLE);
						contextLayoutGroup.setVisibility(View.VISIBLE);
						videoPlayHolder.getVideoTitleBar().setVisibility(
								View.VISIBLE);
					}
					endGesture();
				}
				isChangePosition = false;
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 手势结束
	 */
	private void endGesture() {
		// Resets the per-gesture baselines and mode locks so the next drag chooses seek or volume
		// again. The 5 s hide timer restarts only during active local playback.
		currentProgress = -1;
		currentVoice = -1;
		isVoice = true;
		isprogress = true;
		if (!isTvShow && mPlayer != null && mPlayer.isPlaying()) {
			isHidden = true;
			handler.removeMessages(NO_PLAY_LAYOUT_GONE_MSG);
			handler.sendEmptyMessageDelayed(NO_PLAY_LAYOUT_GONE_MSG, 5000);
		}
	}

	/**
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// currentVoice is captured once per gesture, so the slide is relative to the volume when
		// the drag began. With max 15, start 7 and percent 0.2, the index is 3 + 7 = 10; anything
		// above the max is clamped to 15.
		if (currentVoice == -1) {
			currentVoice = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVoice < 0)
				currentVoice = 0;
		}

		int index = (int) (percent * mMaxVolume) + currentVoice;
		if (index > mMaxVolume)
			index = mMaxVolume;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		videoPlayHolder.getVol_seekbar().setProgress(
				mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		LogUtil.i("xxy", "voice:" + index);
	}

	/**
	 * 设置音量
	 * 
	 * @param value
	 */
	public void setOnVolume(int value) {
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}

	/** 设置当前的音量 **/
	public void setFileFlyVolume(final int value) {
		// The renderer call runs on a new thread. Clearing isprogress and isHidden keeps this
		// interaction from seeking or hiding the bars.
		isprogress = false;
		isHidden = false;
		DeviceDisplayHelp.vibrate(getApplicationContext());
		if (upnpService != null) {
			new Thread() {
				public void run() {
					upnpService.getAndSetVolume(value);
					LogUtil.e("getAndSetVolume", "\u6267\u884c\u4e86\u4e00\u6b21\u52a0\u97f3\u64cd\u4f5c++++++");
				}
			}.start();
		}
	}

	/** 切换静音状态 **/
	public void setTVMute() {
		// Flips the local flag and then asks the renderer to toggle mute on a background thread;
		// the flag does not depend on the outcome.
		if (ismute) {
			ismute = false;
		} else
			ismute = true;
		if (upnpService != null) {
			new Thread() {

				public void run() {
					upnpService.setTVMute();
				};
			}.start();
		}
	}

	/**
	 * 获取指定位置的视频信息
	 */
	private void getSingleModel(final int currentPosition) {
		// currentPosition must be a valid index into ids, or the lookup throws. When no row is
		// found, currentVideoFile is left as it was.
		VideoModel videoFile = new VideoModel();
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Video.Media._ID + "=?",
				new String[]{ids[currentPosition] + ""}, null);
		if (cursor != null && cursor.moveToFirst()) {
			String width = "";
			cursor.moveToFirst();
			videoFile.setVideoId(cursor.getInt(cursor
					.getColumnIndex(MediaStore.Video.Media._ID)));
			videoFile.setVideoPath(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA)));
			videoFile.setVideoName(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
			videoFile.setVideoSize(cursor.getInt(cursor
					.getColumnIndex(MediaStore.Video.Media.SIZE)));
			videoFile.setVideoType(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
			videoFile.setVideoTitle(cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.TITLE)));
			videoFile.setDuration(cursor.getLong(cursor
					.getColumnIndex(MediaStore.Video.Media.DURATION)));
			// 默认为竖屏
			int theta = 0;
			// 获取视频角度
			if (-1 != cursor.getColumnIndex("orientation")) {
				theta = cursor.getInt((cursor.getColumnIndex("orientation")));
				LogUtil.e("xxy", "orientation=--------" + theta);
			}
			LogUtil.e("xxy", "orientation=--------" + theta);
			// 获取视频分辩率
			if (-1 != cursor.getColumnIndex("resolution")) {
				width = cursor.getString((cursor.getColumnIndex("resolution")));
				LogUtil.e("xxy", "resolution=--------" + width);
				// 获取视频分辩率，角度
				if (width != null) {
					String[] resolution = width.split("x");
					if (resolution.length == 2) {
						// theta 为0时宽高不互换
						if (theta == 0) {
							videoFile.setWidth(Integer.parseInt(resolution[0]));
							videoFile
									.setHeight(Integer.parseInt(resolution[1]));
							LogUtil.e("xxy", "resolutions[0]" + resolution[0]);
						} else {
							videoFile.setWidth(Integer.parseInt(resolution[1]));
							videoFile
									.setHeight(Integer.parseInt(resolution[0]));
							LogUtil.e("xxy", "resolutions[0]" + resolution[0]);
						}
					}
				}
			}
			currentVideoFile = videoFile;
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
	}

	/** 切换显示控制面板 **/
	public void visible() {
		// -1 as a color int is opaque white and 0 is transparent. These two methods show and hide
		// the cast-status panel.
		videoPlayHolder.getConnect_layout().setBackgroundColor(-1);
		videoPlayHolder.getIcon_status_dlna().setVisibility(View.VISIBLE);
		videoPlayHolder.getChuanping_string().setVisibility(View.VISIBLE);

	}

	/** 切换隐藏控制面板 **/
	public void inVisible() {
		videoPlayHolder.getConnect_layout().setBackgroundColor(0);
		videoPlayHolder.getIcon_status_dlna().setVisibility(View.INVISIBLE);
		videoPlayHolder.getChuanping_string().setVisibility(View.INVISIBLE);

	}

	private ImageManager.ImageListParam allImages(boolean isStorageAvailable) {
		ImageManager.ImageListParam emptyImageListParam;
		// Without storage, an empty list param is returned. Otherwise the query keeps the given
		// inclusion value, uses sort code 2 (descending) and filters by an optional bucketId from
		// the intent URI.
		if (isStorageAvailable) {
			int mInclusion = 4;
			boolean mSortAscending = false;
			Uri uri = getIntent().getData();
			String bucketId = uri == null ? null : uri
					.getQueryParameter("bucketId");
			emptyImageListParam = ImageManager.getImageListParam(
					ImageManager.DataLocation.EXTERNAL, mInclusion,
					mSortAscending ? 1 : 2, bucketId);
		} else
			emptyImageListParam = ImageManager.getEmptyImageListParam();
		return emptyImageListParam;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		// Only id 1112 is known: the managed wait dialog that message 8161101 shows and
		// dismissProcessBarWithExceotionCatch dismisses.
		switch (id) {
			case 1112 :
				dialog = new ProgressDialog(this);
				dialog.setMessage(getResources().getString(R.string.fly_wait));
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				return dialog;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate and startServer set up, and clears static flags such as isSiderBar
		// and isOnline so the next player does not inherit them.
		super.onDestroy();
		unregisterReceiver(screenReceiver);
		if (sensorMgr != null && lsn != null) {
			sensorMgr.unregisterListener(lsn);
		}
		DeviceDisplayHelp.setKeepScreenOn(this, false);
		if (serviceConnection != null) {
			getApplication().unbindService(serviceConnection);
		}
		if (jettyConnection != null) {
			getApplicationContext().unbindService(jettyConnection);
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		FileFlyConstants.isSiderBar = false;
		if (!isTvShow) {
			FileFlyConstants.KEEPALIVE = true;
		}
		PushVideoservice.isOnline = false;
		System.gc();
	}

	private class Myguesture extends GestureDetector.SimpleOnGestureListener {
		/**
		 * The display size is read once when the detector is built, so it keeps the size from that
		 * moment after any rotation.
		 */
		Display disp = getWindowManager().getDefaultDisplay();
		int windowWidth = disp.getWidth();
		int windowHeight = disp.getHeight();
		int voicePlusNo = 0;
		int voiceMinusNo = 0;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				final float velocityX, float velocityY) {
			float x2 = e1.getX();
			float y2 = e1.getY();
			float x1 = e2.getRawX();
			float y1 = e2.getRawY();

			// X轴的坐标位移大于100
			if (((x1 - x2 > 100 || x1 - x2 < -100)) && isprogress) {
				isVoice = false;
				if (isTvShow) {
					successActionStatus = false;
					handler.sendEmptyMessageDelayed(8161101, 500);
					if (videoPlayHolder.getSeekBar().getProgress() != 0) {
						if (currentProgress == -1) {
							currentProgress = videoPlayHolder.getSeekBar()
									.getProgress();
						}
						// 按滑动距离计算tv跳转位置
						int index = (int) (((e2.getX() - x2) / windowWidth) * maxProgress
								+ currentProgress);
						String seek = Tools.formatTime(index, false);
						if (seek != null) {
							upnpService.seek(seek);
						}
						LogUtil.i("xxy", "seek---------progress:" + seek);
					} else {
						upnpService.seek(Tools.formatTime(1, false));
					}
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (videoPlayHolder != null && videoPlayHolder.getSeekBar() != null)
				maxProgress = videoPlayHolder.getSeekBar().getMax();
			if (mAudioManager != null)
				mMaxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			if (e1 != null) {
				mOldX = e1.getX();
				mOldY = e1.getY();
			}
			if (e2 != null) {
				x = e2.getRawX();
				y = e2.getRawY();
			}
			// Seeks only when the drag is more horizontal than vertical. Each drag covers half the
			// duration per screen width: with width 1080, 216 px, max 600000 ms and start 100000,
			// the result is 0.2×300000 + 100000 = 160000 ms. Values past the max are clamped.
			if (isprogress && Math.abs(x - mOldX) > Math.abs(y - mOldY)) {
				isVoice = false;
				isHidden = false;
				if (currentProgress == -1) {
					currentProgress = videoPlayHolder.getSeekBar()
							.getProgress();
				}
				// 快进确定时间，超出总长度时取总长度
				int index = (int) (((x - mOldX) / windowWidth) * (maxProgress * 0.5f)
						+ currentProgress);
				if (index > maxProgress)
					index = maxProgress;
				videoPlayHolder.getSeekBar().setProgress(index);
				Message videoMessage = new Message();
				videoMessage.what = 81600;
				toastNotice = Tools.formatTimeVideo(videoPlayHolder
						.getSeekBar().getProgress(), false);
				if (!isTvShow)
					handler.sendMessage(videoMessage);
				if (!isTvShow) {
					Message messageVideo = new Message();
					messageVideo.what = 81600;
					toastNotice = Tools.formatTimeVideo(videoPlayHolder
							.getSeekBar().getProgress(), false);
					if (!isTvShow)
						handler.sendMessage(messageVideo);
				}
			}
			// A vertical move of more than 20 px adjusts local volume. Dragging up gives a
			// positive fraction, so the volume rises.
			if ((y - mOldY > 20 || y - mOldY < -20) && isVoice) {
				isprogress = false;
				isHidden = false;
				if (!isTvShow) {
					onVolumeSlide((mOldY - y) / windowHeight);
					noticeVolume = mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
					if (!isTvShow)
						handler.sendEmptyMessage(81601);
				}
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}
	}

	/**
	 * name: translateButtonStatusAfterPress description: when transport button
	 * is pressed，the button image will be changed；releated control bar will be
	 * presented in UI @param status
	 */
	public void translateButtonStatusAfterPress(boolean status) {
		// true sets the local playback look with free rotation; false sets the casting look, shows
		// the cast panel and locks portrait.
		if (status) {
			inVisible();
			videoPlayHolder.getTransport_btn().setBackgroundResource(
					R.drawable.bg_change_translating);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else {
			visible();
			videoPlayHolder.getTransport_btn().setBackgroundResource(
					R.drawable.bg_change_stopped_translating);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * make selected device transport media file and make volume is linkage with
	 * local volume
	 */
	public boolean selectDevice() {
		// Synchronized on the shared device lock. If neither device is selected, the picker opens
		// and the method returns false. Otherwise it copies IP and port filters from the normal
		// selected device when there is one.
		synchronized (DeviceDisplayHelp.syncObject) {
			// check device choice list is null or not
			if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null
					&& DeviceDisplayHelp.getOnSelectedDevice() == null) { // Please select Device First
				Intent intent = new Intent();
				intent.setClass(FileFlyVideoPlayActivity.this,
						DialogDevicesActivity.class);
				startActivity(intent);
				LogUtil.i("panning", "select device");
				return false;
			} else {
				if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
					FileFlyConstants.IP_FILTER = DeviceDisplayHelp
							.getOnSelectedDevice().getIp();
					FileFlyConstants.PORT_FILTER = DeviceDisplayHelp
							.getOnSelectedDevice().getPort();
				}
				return true;
			}
		}
	}

	/** filefly 逻辑 **/
	public void fileFly() {
		// Starts casting. It selects the renderer, starts TV polling the first time, shares the
		// position with the list adapter, and arms the 500 ms wait dialog. It then sends either
		// the Jetty-served online URL with DIDL-Lite metadata or the local file path with its MIME
		// type.
		if (selectDevice()) {
			if (upnpService != null) {
				upnpService.selectedDevice(DeviceDisplayHelp
						.getOnFileFlySelectedDevice());
			}

			if (!isTvShow) {
				isTvShow = true;
				seekHandler.sendEmptyMessage(2);
				FileFlyConstants.KEEPALIVE = true;
			}
			LogUtil.i("HttpServer", "-------++++++filefly++++++---------"
					+ upnpService);
			if (upnpService != null && upnpService.getSelectedDevice() != null) {
				Message fromLocal = new Message();
				// Message 816 gives the list adapter the position being cast.
				fromLocal.what = 816;
				fromLocal.arg1 = filePosition;
				NewVideoAdapter.handler.sendMessage(fromLocal);
				successActionStatus = false;
				handler.sendEmptyMessageDelayed(8161101, 500);
				if (PushVideoservice.isOnline) {
					String header = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
							+ "xmlns:dc=\"http://purl.org/dc/elements/1.1/ \""
							+ "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"UNKNOWN\" parentID=\"UNKNOWN\" restricted=\"1\"><dc:title>";
					String flieName = getIntent().getStringExtra("filmName");
					infoModel = new MediaInfoModel();
					infoModel.setName(flieName);
					infoModel.setTvShow(true);
					infoModel.setPlaying(false);
					infoModel.setMediaType(2);
					infoModel.setId(id);
					FileFlyApplication.isSideShow = true;
					infoModel.setThread(isThred);
					infoModel.setOnlineVideo(true);
					FileFlyApplication.infoModel = infoModel;

					String end = "</dc:title><upnp:class>object.item</upnp:class></item></DIDL-Lite>";
					// The renderer fetches online video back from this phone through the local
					// Jetty server on port 8081.
					String localUrl = Tools.getLocalIpAddress();
					// 片名需转义后再放入DIDL-Lite元数据
					upnpService.setonlineURIAndPlay(
							"[OnlineVideo]http://" + localUrl
									+ ":8081/sdcard/video.jsp",
							header.trim()
									+ flieName.trim().replace("&", "&amp;")
											.replace("<", "&lt;")
											.replace(">", "&gt;")
									+ end.trim());
				} else {
					if (currentVideoFile != null) {
						infoModel = new MediaInfoModel();
						infoModel.setName(currentVideoFile.getVideoTitle());
						infoModel
								.setDuration(formatTime((int) currentVideoFile
										.getDuration()));
						infoModel.setTvShow(true);
						infoModel.setPlaying(false);
						infoModel.setMediaType(2);
						infoModel.setOnlineVideo(false);
						infoModel.setIds(ids);
						FileFlyApplication.isSideShow = true;
						infoModel.setId(id);
						infoModel.setThread(isThred);
						infoModel.setMimeType(currentVideoFile.getVideoType());
						infoModel.setMediaPath(currentVideoFile.getVideoPath());
						infoModel.setCurrentPosition(filePosition);
						FileFlyApplication.infoModel = infoModel;
						upnpService
								.setAVTransportURIAndPlay(
										currentVideoFile.getVideoPath(),
										currentVideoFile.getVideoType());
						// The local position is read before localStop resets the player. For
						// example, 75000 ms becomes a TV seek to 75 seconds, and locposition keeps
						// the value so later position reports can check it.
						if (mPlayer.isPlaying()) {
							locposition = mPlayer.getCurrentPosition();
						} else {
							locposition = 0;
						}
						if (locposition > 0) {
							upnpService.seek(Tools.formatTime(locposition / 1000,
									false));
						} else {
							locposition = 0;
						}
						if (mPlayer.isPlaying()) {
							localStop();
						}
						// Drops any pending delayed 1002 so the same video is not cast a second
						// time.
						handler.removeMessages(1002);
					}
				}
				isTvShow = true;
			} else {
				// No renderer is attached, so the shake latch is released and a no-device toast is
				// shown.
				isThrowEventTrigger = false;
				executeWhenDeviceDismiss();
			}
		}
	}

	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch();
		sendToastInfo(R.string.no_device_selected);
	}

	/**
	 * 切换到上一个或下一个视频
	 * 
	 * @param filePosition
	 *            位置偏移量
	 */
	public void moveToNextOrPrevious(int filePosition) {

		reset();
		// 无多媒体文件时
		if (ids == null || ids.length == 0) {
			return;
		}

		// Moves and clamps with a toast at each end. With 3 ids at index 2, +1 gives 3, which is
		// set back to 2 with the "last" toast.
		this.filePosition += filePosition;
		if (this.filePosition <= -1) {
			this.filePosition = 0;
			sendToastInfo(R.string.first_media);
		} else if (this.filePosition >= ids.length) {
			this.filePosition = ids.length - 1;
			sendToastInfo(R.string.last_media);
		}
		getSingleModel(this.filePosition);
		/* 设置当前文件的标示 */
		setMediaInfoText();
		// While casting, the new video is sent to the TV; otherwise the local player is reset and
		// starts playing the new file.
		if (isTvShow) {
			fileFly();

		} else {
			mPlayer.reset();
			localPlay();
			FileFlyConstants.KEEPALIVE = true;
		}
	}

	/** 播放结束 重置播发控制界面 **/
	public void reset() {
		videoPlayHolder.getPlay_btn().setBackgroundResource(
				R.drawable.bg_change_image_play_buttom);
		videoPlayHolder.getCurrentDuration().setText(formatTime(0));
		videoPlayHolder.getSeekBar().setProgress(0);
	}

	/** 发送toast消息 **/
	public void sendToastInfo(int rString) {
		CustomToast.showToast(this, rString, 1000);
	}

	private void dismissProcessBarWithExceotionCatch() {
		try {
			// dismissDialog throws when dialog 1112 was never shown, so every exception here is
			// ignored.
			dismissDialog(1112);
		} catch (Exception e) {
		}
	}

	/** 时间显示转换 **/
	public String formatTime(int length) {
		// Takes seconds. 3725 gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05".
		int hour = length / 3600;
		int minute = (length - hour * 3600) / 60;
		int second = length - hour * 3600 - minute * 60;
		String minuteStr = "";
		String hourStr = "";
		String secondStr = "";
		hourStr = new StringBuilder(String.format("%02d", hour)).toString();
		minuteStr = new StringBuilder(String.format("%02d", minute)).toString();
		secondStr = new StringBuilder(String.format("%02d", second)).toString();
		return hourStr + ":" + minuteStr + ":" + secondStr;
	}

	/**
	 * 开启监控传感器，用于进行甩动切换的功能
	 */
	private void initSensorMg() {
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Devices without an accelerometer get a toast, and shake switching is not available on
		// them.
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorMgr.registerListener(lsn, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			sendToastInfo(R.string.sensor_mode_not_supported);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The new holder replaces the stored one and is attached to a player. Local mode starts
		// playback from idle; casting mode only starts TV polling.
		this.holder = holder;
		createMediaPlayer();
		Log.e("xingyujing", "surfaceCreated");
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}

		if (!isTvShow) {
			mPlayer.reset();
			localPlay();
		} else if (isTvShow) {
			seekHandler.sendEmptyMessage(2);
			videoPlayHolder.getPlay_btn().setBackgroundResource(
					R.drawable.player_pause);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mPlayer != null) {
			mPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mPlayer != null) {
			// Both values must be read before release, because a released player cannot be
			// queried. The prepared listener uses them once a new surface exists.
			playState = mPlayer.isPlaying();
			savePosition = mPlayer.getCurrentPosition();
			mPlayer.release();
			mPlayer = null;
		}
		seekHandler.removeMessages(2);
		// Message 3 resets the progress UI and clears isTvShow, after the TV polling message has
		// been removed. It is sent only for local playback so the cast state is kept.
		if (!isTvShow) {
			seekHandler.sendEmptyMessage(3);
		}
	}
}
