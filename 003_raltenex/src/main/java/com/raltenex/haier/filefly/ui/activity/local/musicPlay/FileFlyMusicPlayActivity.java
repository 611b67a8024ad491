/*
 * Plays one track from a list of media-store audio ids, either on the device with a MediaPlayer or
 * on a remote renderer through a bound UPnP service. onCreate reads the id array and start
 * position from the intent, clamps the position, loads the track's metadata into currentMusicFile,
 * then either starts local playback or starts polling the remote position. handler receives
 * results from the UPnP service and updates the play button and isTVPlaying, while seekHandler
 * runs two self-rescheduling loops about every 950 ms: what 1 for local progress and what 2 for
 * remote position queries. A sideways shake or moveToNextOrPrevious changes track, and fileFly
 * sends the current track's path and MIME type to the selected device.
 */
package com.raltenex.haier.filefly.ui.activity.local.musicPlay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.model.MusicModel;
import com.raltenex.haier.filefly.tools.Tools;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServices;

import java.io.IOException;

public class FileFlyMusicPlayActivity extends Activity {
	/**
	 * Dialog id for the indeterminate wait dialog shown while a remote command is pending;
	 * onCreateDialog builds it and dismissProcessBarWithExceotionCatch closes it.
	 */
	private static final int DEVICE_LIST_PID = 1112;

	private int[] ids; // 当前列表中所有音乐id,每一项代表一个id
	private int filePosition = 0;
	/**
	 * Set when a shake starts a track change, so that further shake events are ignored until
	 * handler gets the AV_PLAY result or fileFly finds no device.
	 */
	private boolean isThrowEventTrigger = false;
	public MusicModel currentMusicFile = null;
	public boolean isTvShow = false; // 是否已选择设备

	public boolean isRemotePlay = false;
	public AudioManager mAudioManager;
	/**
	 * Created with the activity and reused for every track; onDestroy and the back key release it
	 * and set it to null, so code that may run later checks it for null.
	 */
	public MediaPlayer mPlayer = new MediaPlayer();
	private SensorManager sensorMgr;
	private float sensorX = 0;
	/* 当前播放器在时间上的进度   */
	private int currentPlayerPosition;
	/* 正在播放的媒体所拥有的总时间   */
	private int totalTime = 0 ;

	private FileFlyMusicPlayHolder fileFlyMusicPlayHolder;

	protected boolean isTVPlaying = false;// 判断电视上是否正在播放
	/**
	 * Gates the what-2 polling loop: AV_GETPOSITION_FAILD clears it, which stops the loop, and
	 * each MEDIA_INFO_FOR_SEEK reply sets it again.
	 */
	private boolean isGetPositioinSuccess = true;

	public RaltenexUpnpServices upnpService;
	/**
	 * Registered with the service in onServiceConnected; each message carries a result code in
	 * what and a success or failure flag in arg1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FileFlyConstants.AV_PLAY) {
				// Cleared on both success and failure so the next shake can act.
				isThrowEventTrigger = false;
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch();
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					isTVPlaying = true;
				} else {
					Log.d("leeloo", "music play failed");
					dismissProcessBarWithExceotionCatch();
				}
			} else if (msg.what == FileFlyConstants.AV_PAUSE) {
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch();
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
					isTVPlaying = false;
				}
			} else if (msg.what == FileFlyConstants.AV_STOP) {
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch();
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
					isTVPlaying = false;
				}
			} else if (msg.what == FileFlyConstants.GET_VOLUME) {
				if (msg.arg1 == FileFlyConstants.SUCCESS) { // arg2中装的是音量数值
					Log.e("ff", "tv volume:" + msg.arg2);
				}
			} else if (msg.what == FileFlyConstants.SET_VOLUME) {
				if (msg.arg1 == FileFlyConstants.FAILED) {
					sendToastInfo(R.string.set_volume_error);
				}
				dismissProcessBarWithExceotionCatch();
			} else if (msg.what == FileFlyConstants.MEDIA_INFO_FOR_SEEK) {
				dismissProcessBarWithExceotionCatch();
				isGetPositioinSuccess = true;
				if (isTvShow) {
					Log.i("leiz", "MEDIA_INFO_FOR_SEEK: " + Tools.formatTime(msg.arg2) + "/" + Tools.formatTime(msg.arg1));
					fileFlyMusicPlayHolder.getSeekBar().setMax(msg.arg1);
					fileFlyMusicPlayHolder.getSeekBar().setProgress(msg.arg2);
					fileFlyMusicPlayHolder.getTotalDuration().setText("/" + Tools.formatTime(msg.arg1));
					fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(msg.arg2));
				}
			} else if (msg.what == FileFlyConstants.AV_LOCAL_PLAY) {
				Log.i("leiz", "music AV_LOCAL_PLAY");
				fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			} else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD) {
				executeWhenDeviceDismiss();
			} else if (msg.what == FileFlyConstants.AV_GETPOSITION_FAILD) {
				isGetPositioinSuccess = false;
				executeWhenDeviceDismiss();
			} else if (msg.what == FileFlyConstants.TRANSPORT_STATE) {
				if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PLAY) {
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_buttom_2);
					isTVPlaying = true;
				} else if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PAUSE) {
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					isTVPlaying = false;
				}
			}

		}
	};

	private Handler seekHandler = new Handler() {// 用来接受进度条要显示的位置
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				if (mPlayer != null) {
					// Progress is in milliseconds to match the seek bar max set from getDuration;
					// the label shows seconds, e.g. 65000 ms becomes formatTime(65).
					currentPlayerPosition = mPlayer.getCurrentPosition();
					fileFlyMusicPlayHolder.getSeekBar().setProgress(currentPlayerPosition);
					if (mPlayer.isPlaying()) {
						fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(currentPlayerPosition / 1000));
						// Rescheduled only while playing, so pause or completion ends this loop;
						// localResume and localPlay start it again.
						seekHandler.sendEmptyMessageDelayed(1, 950);
					}
				}
			} else if (msg.what == 2) {
				// Each pass asks the service for position info; the reply comes back to handler as
				// MEDIA_INFO_FOR_SEEK.
				if (isTvShow && isGetPositioinSuccess) {
					upnpService.getPositionInfo();
					seekHandler.sendEmptyMessageDelayed(2, 950);
				}
			}
		}
	};
	protected ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// upnpService stays null until this runs, which is why fileFly and setUrlAndPlay check
			// it.
			upnpService = (RaltenexUpnpServices) service;
			upnpService.setHandler(handler);

		}

		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player);
		// Bound through the application context; onDestroy unbinds the same connection.
		getApplication().bindService(new Intent(this, RaltenexUpnpServiceImpl.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		// The controller bar is inflated separately and pinned to the bottom of an extra
		// RelativeLayout laid over the music_player content.
		View view = LayoutInflater.from(this).inflate(R.layout.controller_bar, null);
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layout.addView(view, layoutParams);
		addContentView(layout, layoutParams);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 实例化存储音乐信息的Holder
		fileFlyMusicPlayHolder = new FileFlyMusicPlayHolder(this);

		// 寻找要显示的数据
		fileFlyMusicPlayHolder.findViews();

		// 设置事件监听器，并注册进去
		FileFlyMusicPlayListener fileFlyMusicPlayListener = new FileFlyMusicPlayListener(this, fileFlyMusicPlayHolder);
		// findViews has already run, so the listener is given a holder whose views are set.
		fileFlyMusicPlayListener.registerListeners();

		// 在此处判断文件显示类型
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		ids = bundle.getIntArray("_ids");
		filePosition = bundle.getInt("position");
		isTvShow = intent.getBooleanExtra("isTvShow", false);
		if (isTvShow) {
			isTVPlaying = true;
		}
		// The argument is the negation of isTvShow, so local mode gets the
		// bg_change_stopped_translating background and TV mode gets bg_change_translating.
		translateButtonStatusAfterPress(!isTvShow);
		// 边界检查
		if (filePosition <= -1) {
			filePosition = 0;
		} else if (ids.length > 0) {
			if (filePosition >= ids.length) {
				filePosition = ids.length - 1;
			}
		}
		// 获取当前的播放模型，该方法中包含赋值操作
		getSingleModel(filePosition);

		// 传感器
		initSensorMg();
		// getSingleModel leaves currentMusicFile null when the id has no media-store row; the
		// sensor listener registered above is removed in onDestroy.
		if (currentMusicFile == null) {
			finish();
			return;
		}

		// 创建MediaPlayer
		createMediaPlayer();

		// 开始播放
		if (!isTvShow) {
			fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			localPlay();
			isRemotePlay = false;
		} else {
			setMusicInfoText();
			// In TV mode nothing plays locally; the remote position poll starts instead.
			seekHandler.sendEmptyMessage(2);
			fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			isRemotePlay = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (lsn != null) {
			sensorMgr.unregisterListener(lsn);
		}

		// Both loops are removed before the player is released and the service unbound, so neither
		// runs against them afterwards.
		seekHandler.removeMessages(2);
		seekHandler.removeMessages(1);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		getApplication().unbindService(serviceConnection);
		FileFlyConstants.KEEPALIVE = true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DEVICE_LIST_PID:
			dialog = new ProgressDialog(FileFlyMusicPlayActivity.this);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.wait));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);// 设置进度条是否可以按退回键取消
			break;
		}
		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturned = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back resets and releases the player before finishing; every other key returns false
			// so it gets default handling.
			if (mPlayer != null) {
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
			}
			finish();
			isReturned = true;
		}
		return isReturned;
	}

	/**
	 * 处理点击前后 翻译 按钮状态。
	 * 
	 * @param isTvShow
	 */
	void translateButtonStatusAfterPress(boolean isTvShow) {
		if (isTvShow) {
			fileFlyMusicPlayHolder.getTransport_btn().setBackgroundResource(R.drawable.bg_change_stopped_translating);
		} else {
			fileFlyMusicPlayHolder.getTransport_btn().setBackgroundResource(R.drawable.bg_change_translating);
		}
	}

	/**
	 * 功能描述:* 发送一个气泡提示通知。 参数说明:@param rString
	 */
	void sendToastInfo(int rString) {
		Toast.makeText(this, rString, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Without an accelerometer only a toast is shown and shake switching is unavailable.
	 */
	private void initSensorMg() { // mg初始化
		sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 加速度（重力感应）
		if (sensor != null) {
			sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);// accelerometer(加速度)
		} else {
			sendToastInfo(R.string.sensor_mode_not_supported);// 摇摆模式并不支持你当前的设备
		}
	}

	private SensorEventListener lsn = new SensorEventListener() { // 创建匿名类
		public void onAccuracyChanged(Sensor s, int accuracy) {

		}

		public void onSensorChanged(SensorEvent e) {
			// A value beyond 19 on the x axis, about twice standard gravity, counts as a shake:
			// positive moves to the next track, negative to the previous one; in local mode each
			// such event only shows a toast.
			if (!isThrowEventTrigger) {
				sensorX = e.values[0];
				if (sensorX > 19f) {
					if (isTvShow) {
						isThrowEventTrigger = true;
						moveToNextOrPrevious(1);
					} else {
						sendToastInfo(R.string.press_translate_bt_first);
					}
				} else if (sensorX < -19f) {
					if (isTvShow) {
						isThrowEventTrigger = true;
						moveToNextOrPrevious(-1);
					} else {
						sendToastInfo(R.string.press_translate_bt_first);
					}
				}
			}
		}
	};

	/**
	 * Any null album, artist or name field shows the music_unkown string instead.
	 */
	private void setMusicInfoText() {
		String alum, singer, music_name;
		alum = currentMusicFile.album;
		singer = currentMusicFile.artists;
		music_name = currentMusicFile.musName;
		if (alum == null) {
			fileFlyMusicPlayHolder.getMusicAlum().setText(R.string.music_unkown);
		} else {
			fileFlyMusicPlayHolder.getMusicAlum().setText(alum);
		}

		if (singer == null) {
			fileFlyMusicPlayHolder.getMusicSinger().setText(R.string.music_unkown);
		} else {
			fileFlyMusicPlayHolder.getMusicSinger().setText(singer);
		}

		if (music_name == null) {
			fileFlyMusicPlayHolder.getMusicName().setText(R.string.music_unkown);
		} else {
			fileFlyMusicPlayHolder.getMusicName().setText(music_name);
		}

	}

	/**
	 * 功能描述:* bt 重置为默认播放状态。
	 */
	void reset() {
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
		fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(0));
		fileFlyMusicPlayHolder.getSeekBar().setProgress(0);
	}

	// 投射
	protected void fileFly() {
		if (!isTvShow) {
			seekHandler.sendEmptyMessage(2);
			FileFlyConstants.KEEPALIVE = true;
		}
		if (upnpService != null && upnpService.getSelectedDevice() != null) {
			showDialog(DEVICE_LIST_PID);
			setUrlAndPlay();
		} else {
			isThrowEventTrigger = false;
			executeWhenDeviceDismiss();
		}
	}

	/**
	 * 功能描述:* 设备断开后执行逻辑。 参数说明:
	 */
	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch();
		sendToastInfo(R.string.no_device_selected);
	}

	private void createMediaPlayer() {

		// Total duration label is shown in seconds while the seek bar max stays in milliseconds;
		// the local progress loop starts here as well.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				totalTime = mPlayer.getDuration();
				fileFlyMusicPlayHolder.getTotalDuration().setText("/" + Tools.formatTime(totalTime / 1000));
				fileFlyMusicPlayHolder.getSeekBar().setMax(totalTime);
				Log.i("ff", "seekBar.max:" + totalTime);
				seekHandler.sendEmptyMessage(1);
			}
		});

		// Completion resets the controls; loop 1 stops by itself because isPlaying is then false.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {// 播放完毕后重置界面
					@Override
					public void onCompletion(MediaPlayer mp) {
						reset();
					}
				});
	}

	/**
	 * 功能描述:本地播放
	 */
	private void localPlay() {
		setMusicInfoText();
		try {
			// setDataSource needs an idle player, which is why moveToNextOrPrevious calls
			// mPlayer.reset() before this.
			mPlayer.setDataSource(currentMusicFile.musPath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Loop 1 and the pause icon are set even when preparation threw, since the exceptions are
		// only printed.
		seekHandler.sendEmptyMessage(1);

		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);

	}

	void localPause() {
		// Loop 1 stops at its next tick because isPlaying turns false.
		mPlayer.pause();
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
	}

	void localResume() {
		mPlayer.start();
		seekHandler.sendEmptyMessage(1);
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
	}

	@SuppressWarnings("unused")
	private void localStop() {
		mPlayer.stop();
		reset();
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
	}

	private void setUrlAndPlay() {
		if (upnpService != null) {
			isRemotePlay = true;
			// The result arrives in handler as AV_PLAY, which closes the wait dialog.
			upnpService.setAVTransportURIAndPlay(currentMusicFile.musPath, currentMusicFile.musType);

			try {
				showDialog(DEVICE_LIST_PID);
			} catch (Exception e) {

			}
		} else {
			sendToastInfo(R.string.service_exception);
		}

	}

	/**
	 * 功能描述: * 取消进度条，不抛出异常。 参数说明:
	 */
	private void dismissProcessBarWithExceotionCatch() {
		try {
			// dismissDialog throws if this dialog id was never shown, so the catch lets handler
			// call this after every result.
			dismissDialog(FileFlyMusicPlayActivity.DEVICE_LIST_PID);
		} catch (Exception e) {
		}
	}

	// 根据Id查找模型对象
	private void getSingleModel(int position) {
		MusicModel musicModel;
		musicModel = new MusicModel();
		ContentResolver resolver = this.getContentResolver();
		// Looks up a single row by its _id from ids[position].
		Cursor audioCursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,// 查找的数据表
				null,// 查找的列
				"_id=?",// 查询条件
				new String[] { ids[position] + "" }, null);
		// With no matching row currentMusicFile keeps its previous value, which on the first call
		// is null.
		if (!audioCursor.moveToFirst()) {// 移动到第一行上
			audioCursor.close();
			return;
		}

		// 将每首音乐的每一个属性放入模型中
		musicModel.musId = (audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media._ID)));// 音乐id
		musicModel.musPath = (audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DATA)));// 文件路径
		musicModel.musName = (audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)));// 音乐名字
		musicModel.musSize = (audioCursor.getInt(audioCursor.getColumnIndex(MediaStore.Audio.Media.SIZE)));// 该音频文件大小（byte）
		musicModel.musType = (audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)));
		musicModel.musTitle = (audioCursor.getString(audioCursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
		musicModel.duration = audioCursor.getLong(audioCursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
		// Album and artist use getColumnIndexOrThrow, so a missing column throws here rather than
		// yielding -1.
		musicModel.album = (audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));// 音乐专辑名字
		musicModel.artists = (audioCursor.getString(audioCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));// 音乐歌手名字
		currentMusicFile = musicModel;

	}

	/**
	 * alpha is +1 or -1; past either end the position is clamped and a toast shown, e.g. position
	 * 0 with -1 stays at 0 and the same track is loaded and played again.
	 */
	void moveToNextOrPrevious(int alpha) {// 切换到上一曲或下一曲
		reset();
		if (ids.length != 0) {
			filePosition += alpha;
			if (filePosition <= -1) {
				filePosition = 0;
				sendToastInfo(R.string.first_media);
			} else if (filePosition >= ids.length) {
				filePosition = ids.length - 1;
				sendToastInfo(R.string.last_media);
			}
			getSingleModel(filePosition);
			setMusicInfoText();
			// TV mode resends the track through fileFly; local mode resets the player to idle so
			// localPlay can set a new source.
			if (isTvShow) {
				fileFly();
			} else {
				mPlayer.reset();
				localPlay();
				FileFlyConstants.KEEPALIVE = true;
			}
		}
	}

}
