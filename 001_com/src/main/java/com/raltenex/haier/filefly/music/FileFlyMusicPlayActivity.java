/*
 * Plays one audio track from the device's MediaStore, either locally through a MediaPlayer or on a
 * selected TV through the bound UPnP service, with isTvShow choosing the mode. onCreate works out
 * the track from the launching intent (a share, a view request or an id list in the extras), binds
 * the UPnP and Jetty services and loads the track's MusicModel; onStart then starts local playback
 * or TV position polling. In TV mode Timer tasks poll position every 950 ms and transport state
 * every 5000 ms, and the results arrive as messages on handler, which updates the seek bar,
 * dismisses waiting dialogs and triggers the advance near the end of a track. moveToNextOrPrevious
 * picks the next index by the play mode kept in SharedPreferences, and an accelerometer throw
 * gesture calls it in TV mode. Lyric updates and the rotating placeholder run on their own thread
 * and handler and are stopped in onDestroy.
 */
package com.raltenex.haier.filefly.music;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.adapter.MusicAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.db.AudioDBManager;
import com.raltenex.haier.filefly.httpServer.JettyService;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.filefly.model.MusicModel;
import com.raltenex.haier.filefly.music.lyric.Lyric;
import com.raltenex.haier.filefly.music.lyric.PlayListItem;
import com.raltenex.haier.filefly.music.lyric.Searchlrc;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.CustomToast;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class FileFlyMusicPlayActivity extends Activity {

	private Searchlrc onlinelrcSearchlrc;
	public RaltenexUpnpServices upnpService;
	/**
	 * Receives the binder from the UPnP service bound in onCreate and hands it handler so the
	 * service can post its results back as messages. Until this callback runs upnpService is null,
	 * which is why callers such as the polling timers test it first.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
			upnpService.setHandler(handler);
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	/**
	 * Preference file and key holding the play mode, read by getPlayMode with a default of 1 and
	 * written by setPlayMode; 1 is random, 2 is list loop and 3 is single-track repeat.
	 */
	private static final String MUSIC = "fileflymusic";
	private static final String MUSIC_DEFAULT_VAL = "00:00";
	private static final String PLAYMODE = "playMode";
	
	private FileFlyMusicPlayHolder fileFlyMusicPlayHolder;
	
	/**
	 * Index into ids of the current track. While the share and view branches scan MediaStore it
	 * holds -1 until a row matches, and onCreate clamps it into range before loading the track.
	 */
	private int filePosition = 0;
	public MusicModel currentMusicFile = null;
	/** 是否正在播放【true：为TV在播放；false：播放的本地的音乐】 */
	public boolean isTvShow = false;
	/** 是否获取了TV播放时间(总时间) */
	public boolean isTVGetTime = false;
	/** 是否为远程播放样式 */
	public boolean isRemotePlay = false;
	
	/**
	 * MediaStore audio ids forming the playlist. Internal launches may replace it with the "_ids"
	 * extra; share and view launches only size it to the audio database count, and their track
	 * changes look ids up in hashmap instead.
	 */
	private int[] ids;
	private List<MusicModel> audiosTotal = new ArrayList<MusicModel>();
	private boolean isThirdShare = false;
	
	private Random random;
	
	/**
	 * Lets the automatic advance at the end of a TV track fire once: it is cleared when message
	 * 816007 is sent and set again only after a reply shows more than 10 seconds left.
	 */
	private boolean isTrans = true;
	/**本地播放的总时长*/
	private int totalTime = 0;
	/** 是否继续执行动画 */
	private boolean isstartAnimation = true;
	/**musicPlayMode=1,随机播放*/
	private int musicPlayMode = 1;
	protected boolean isTVPlaying = false;
	private String suffix="";
	/**
	 * Gates the position requests of the seek timer and of seekHandler; each position reply sets
	 * it to true.
	 */
	private boolean isGetPositioinSuccess = true;
	/**总时间(TV)*/
	private int totalDuration = 0;
	/**当前时间(TV)*/
	private int currentDuration = 0;
	/**
	 * Maps the row index of the MediaStore scan, in title_key order, to that row's audio id;
	 * shared launches use it to find the track at a new filePosition.
	 */
	private HashMap<Integer, Integer> hashmap = new HashMap<Integer,Integer>();
	/**
	 * Set when the TV accepts a play so that the next PLAY or STOPPED transport state dismisses
	 * the waiting dialog once.
	 */
	private boolean isMissDialog = false;
	/** 是否正在执行上下曲的标识*/
	private boolean isNextOrPreMedia = false;
	public Bitmap albumBitmap;
	/**
	 * -1 means the rotation loop is stopped; startAnimation and stopAnimation use it as the on/off
	 * flag, setting it to 0 or -1.
	 */
	private float imageRoation = -1;
	private Matrix matrix;
	/** 是否发送成功的标识,成功置为true */
	private boolean successActionStatus = false;
	private MediaInfoModel infoModel;
	private int imageWidth = 0;
	private int imageHeight = 0;
	private boolean isOnCreate = false;
	
	/*************************************************************
	 * 以下都是加载jetty服务的内容
	 * ***********************************************************
	 */
	
	private JettyService.JettyServerBinder jettyServerBinder;
	private ServiceConnection jettyConnection;
	// jetty状态handler
	private Handler jettyHandler = new Handler(){
		// Reacts only to state 1 and state 3 reported by the Jetty binder, each with a toast;
		// other states do nothing.
		public void handleMessage(android.os.Message msg) {
			int state = msg.getData().getInt("state");
			switch (state) {
			case 1:
				Toast.makeText(getApplicationContext(), R.string.jetty_not_started, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), R.string.jetty_not_stopped, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	/*************************************************************
	 * 以上都是加载jetty服务的内容
	 * ***********************************************************
	 */

	public Handler handler = new Handler() {
		// Main-thread handler for results posted by the UPnP service (arg1 carrying success or a
		// state, and for positions arg1 the total and arg2 the elapsed time) and for the
		// activity's own numeric message codes.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == FileFlyConstants.AV_PLAY) { // 播放
				successActionStatus = true ;
				// Clearing this re-arms the throw gesture, which stays blocked from one throw
				// until the TV answers a play.
				isThrowEventTrigger = false ;
				// On success, local position updates stop and transport-state polling starts;
				// position polling resumes only once the TV reports PLAY.
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					isTvShow = true;
					isTVPlaying = true ;
					isMissDialog = true ;
					flyMusicInfo.clear() ;
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
					stopGetTvMediaSeekTimer() ;
					stopLocalPlayTimer() ;
					startGetTvMediaStatusTimer() ;
					LogUtil.e("fileFly", "AV_PLAY Success");
				} else {
					dismissProcessBarWithExceotionCatch() ;
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
					stopGetTvMediaStatusTimer() ;
					stopGetTvMediaSeekTimer() ;
					LogUtil.e("fileFly", "AV_PLAY failre");
				}
			} else if (msg.what == FileFlyConstants.TRANSPORT_STATE) { // 播放状态改变
				// The PLAY state restarts position polling, which feeds the seek bar and the lyric
				// timing.
				if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PLAY) {
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					isTVPlaying = true;
					/** 确认TV已经开始播放*/ 
					if(isMissDialog) {
						dismissProcessBarWithExceotionCatch() ;
						isMissDialog = false ;
					}
					
					startGetTvMediaSeekTimer() ;
					flyMusicInfo.isRecvStop = false ;
					/**
					 * 当前表示TV已经开始播放,拖动
					 */
					if (FileFlyApplication.seekto) {
						FileFlyApplication.seekProgress = transSavePosition ;
						FileFlyApplication.seekto = false;
						handler.sendEmptyMessage(291) ;
						// A saved position of 0 is sent as a seek to second 1.
						if (transSavePosition == 0) {
							upnpService.seek(Tools.formatTime(1, false));
						} else if (upnpService != null){
							upnpService.seek(Tools.formatTime(transSavePosition, false));
						}
						fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(transSavePosition, true));
						Log.e("playlog", "当前时间："+transSavePosition+"");
					}
				} else if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_PAUSE) {
					// Pausing stops position polling and falls back to 5 second state polling,
					// which notices when playback resumes.
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_buttom_2);
					isTVPlaying = false;
					stopGetTvMediaSeekTimer() ;
					startGetTvMediaStatusTimer() ;
				} else if (msg.arg1 == FileFlyConstants.TRANSPORT_STATE_STOPPED) {//没有播放了
					stopGetTvMediaSeekTimer() ;
					startGetTvMediaStatusTimer() ;
					flyMusicInfo.isRecvStop = true ;
					 if(isMissDialog) {
						dismissProcessBarWithExceotionCatch() ;
						isMissDialog = false ;
					}
					if (isTVPlaying) {
						isTVPlaying = false;
						fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					}
					
					// Rearms the auto-advance while more than 10 seconds remain.
					if ((totalDuration - currentDuration) > 10) {
						isTrans = true ;
					} 
					// Example: total 240 and current 238 give a gap of 2, so with isTrans set
					// message 816007 is sent once and isTrans is cleared until a later reply shows
					// a gap above 10.
					if (totalDuration > 0 
							&& Math.abs((totalDuration - currentDuration)) <= 2 
							&& isTvShow && isTrans ) {
						handler.sendEmptyMessage(816007);
						isTrans = false ;
					}
				}
			} else if (msg.what == FileFlyConstants.AV_PAUSE) { // 暂停
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch() ;
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					isTVPlaying = false;
					LogUtil.e("fileFly", "AV_PAUSE Success");
				} else {
					fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
					LogUtil.e("fileFly", "AV_PAUSE failer");
				}
			} else if (msg.what == FileFlyConstants.AV_STOP) { // 返回停止播放成功
				// A confirmed stop cancels both polling timers, so nothing more is asked of the TV
				// until a new play.
				if (msg.arg1 == FileFlyConstants.SUCCESS) {
					dismissProcessBarWithExceotionCatch() ;
					if(!isRemotePlay) {
						fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
					} else {
						fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
					}
					isTVPlaying = false;
					flyMusicInfo.clear() ;
					/** 停止获取当前状态定时器 */
					stopGetTvMediaStatusTimer() ;
					stopGetTvMediaSeekTimer() ;
				}
			} else if (msg.what == FileFlyConstants.GET_VOLUME) {
				
			} else if (msg.what == FileFlyConstants.SET_VOLUME) {  //设置音量失败
				if (msg.arg1 == FileFlyConstants.FAILED) {
					sendToastInfo(R.string.set_volume_error) ;
				}
				dismissProcessBarWithExceotionCatch() ;
			} else if (msg.what == FileFlyConstants.MEDIA_INFO_FOR_SEEK) {   // 播放位置信息
				dismissProcessBarWithExceotionCatch() ;
				isGetPositioinSuccess = true ;
			
				if (isTvShow) {
					if (FileFlyApplication.seekInfo) {
						// While a seek is pending, replies more than 5 seconds from the target are
						// dropped. Example: target 120, a reply of 118 passes and ends the seek; a
						// reply of 30 returns early, leaving the dialog until message 292 fires
						// after 5 seconds.
						if (Math.abs(msg.arg2 - FileFlyApplication.seekProgress) > 5) {
							return;
						} 
						
						LogUtil.e("FileFlyMusicPlayActivity","获取时间成功，取消定时器");
						/** 转圈圈   */
						dismissMyDialog() ;
						
						resetValWhenSeekStop();
						/** 停止定时器 */
						stopSeekErrorTime() ;
					}
					// Same rearm-and-advance rule as in the STOPPED branch, here driven by
					// position replies.
					if ((totalDuration - currentDuration) > 10) {
						isTrans = true ;
					} 

					 // Resets the time label and seek bar maximum when a new total arrives that is
					 // either the first one or within 30 seconds of the known one. Example: known
					 // 200, a reply of 215 is taken here and 260 is not; the total is still
					 // overwritten further down whenever the elapsed time is positive.
					 if (msg.arg1>0 && totalDuration != msg.arg1 && msg.arg2 > 0) {
						if (totalDuration == 0 
								|| ((totalDuration != 0) && (Math.abs(totalDuration - msg.arg1) < 30))) {
							totalDuration = msg.arg1 ;
							fileFlyMusicPlayHolder.getCurrentDuration().setText("00:00");
							fileFlyMusicPlayHolder.getSeekBar().setMax(msg.arg1) ;
							fileFlyMusicPlayHolder.getTotalDuration().setText(Tools.formatTime(totalDuration, true));
						}
						if (totalDuration > 0 
								&& Math.abs((totalDuration - currentDuration)) <= 2 
								&& isTrans ) {
							handler.sendEmptyMessage(816007);
							isTrans = false ;
						}
					
					}
					// playTime and endTime drive the TV branch of UIUpdateThread.
					playTime = msg.arg2;
					endTime = msg.arg1;
					// Feeds FlyMusicInfo; once checkBackClick has matched six times, every reply
					// stops TV playback until the info is cleared.
					flyMusicInfo.setTotalTime(msg.arg1, msg.arg2) ;
					if (flyMusicInfo.checkIsBackClick()) {
						upnpService.stop(); 
					}
		
					// Only positive elapsed values update the stored times and the seek bar, so a
					// 0 reply leaves the previous values shown.
					if (msg.arg2 > 0) {
						// Example: just after a track change a reply of 95 seconds returns early,
						// while a reply of 2 seconds clears the flag and is shown.
						if (isNextOrPreMedia) {
							if (msg.arg2 > 3) {
								return;
							} 
							isNextOrPreMedia = false ;
						}
						
						totalDuration = msg.arg1;
						currentDuration = msg.arg2 ;
						
						fileFlyMusicPlayHolder.getSeekBar().setMax(msg.arg1);
						fileFlyMusicPlayHolder.getSeekBar().setProgress(msg.arg2);
						fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(currentDuration, true));
						Log.e("playlog", "当前时间000是"+currentDuration);
						fileFlyMusicPlayHolder.getTotalDuration().setText(Tools.formatTime(totalDuration, true));
					}
				}
			} else if(msg.what == FileFlyConstants.AV_LOCAL_PLAY) {
				fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			}
			else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD) {
					executeWhenDeviceDismiss() ;
			} 
			else if (msg.what == FileFlyConstants.AV_GETPOSITION_FAILD) {
				executeWhenDeviceDismiss() ;
			} 
			else if (msg.what == 1002) {
				// Sent 1500 ms after a share launch finds a device; it sends the track only if the
				// UPnP binder has arrived, then marks the saved MediaInfoModel with
				// setThread(true).
				if (upnpService != null ) {
					fileFly();
					infoModel.setThread(true) ;
					
				}
			} else if (msg.what == 1003) {  // 再发一次飞音乐 
				// Resend path used by track changes, with a one second delay, and by onCreate when
				// resuming a saved TV session.
				if (upnpService != null ) {
					fileFly();
				}
			}else if (msg.what == 903) {   //设置专辑图
				// Posted by each artwork thread after albumBitmap is loaded. Locally, a missing
				// bitmap leaves the rotating placeholder visible, while a bitmap replaces it and
				// stops the rotation; in TV mode only the TV status and volume views are switched
				// on.
				if (!isTvShow) {
					if (albumBitmap == null) {
						fileFlyMusicPlayHolder.getAlbumImView().setVisibility(View.VISIBLE);
						fileFlyMusicPlayHolder.getMusic_image().setBackgroundDrawable(new BitmapDrawable());
					} else {
						stopAnimation();
						fileFlyMusicPlayHolder.getAlbumImView().clearAnimation();
						fileFlyMusicPlayHolder.getAlbumImView().setVisibility(View.INVISIBLE);
						fileFlyMusicPlayHolder.getMusic_image().setBackgroundDrawable(new BitmapDrawable(albumBitmap));
					}
				} else {
					fileFlyMusicPlayHolder.getFilefly_status_img().setVisibility(View.VISIBLE);
					fileFlyMusicPlayHolder.getFilefly_status().setVisibility(View.VISIBLE);
					fileFlyMusicPlayHolder.getVol_layout().setVisibility(View.GONE);
					fileFlyMusicPlayHolder.getFilefly_vol_layout().setVisibility(View.VISIBLE);
				}
			}
			else if(msg.what == 816007) { // 播放下一曲
				// A MusicMode of 3 passes 102, the end-of-track value that moveToNextOrPrevious
				// maps by the stored play mode; other values pass 1.
				if (FileFlyApplication.MusicMode == 3) {
					moveToNextOrPrevious(102) ;
				} else {
					moveToNextOrPrevious(1) ;
				}
			}
			else if (msg.what == 8161101) {
				// Posted 500 ms after a send; shows dialog 1112 only when no AV_PLAY reply has set
				// successActionStatus in between.
				if (!successActionStatus) {
					try {
						showDialog(1112) ;
					} catch (Exception e) {
						e.printStackTrace() ;
					}
				}
				
			} else if (msg.what == 291) {
				// 291 opens the buffering dialog and arms the 5 second seek timeout; 292 is that
				// timeout, which closes the dialog, shows a toast and drops the pending seek.
				showMyDialog("数据缓冲中,请稍后...") ;
				startSeekErrorTime() ;
			} else if(msg.what == 292) {
				dismissMyDialog() ;
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "网络延迟，请稍后！", 1000);
				resetValWhenSeekStop() ;
			}
		}

	};
	
	/**
	 * Clears the shared seek fields so position replies are no longer filtered against a target.
	 */
	protected void resetValWhenSeekStop() {
		FileFlyApplication.seekInfo = false;
		FileFlyApplication.seekto = false ;
		FileFlyApplication.seekProgress = 0;
	}

	private Timer seekErrorTime ;
	/**
	 * One-shot 5 second timer posting 292 to handler. It does nothing when already armed, so a
	 * repeated 291 does not extend the deadline; stopSeekErrorTime cancels it and allows a new
	 * one.
	 */
	private void startSeekErrorTime() {
		if (seekErrorTime == null) {
			seekErrorTime = new Timer() ;
			seekErrorTime.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(292) ;
				}
			}, 5000) ;
		}
	}
	
	public void stopSeekErrorTime() {
		if (seekErrorTime != null) {
			seekErrorTime.cancel() ;
			seekErrorTime = null ;
		}
	} 
 
	/** 取出jetty服务 */
	private void startServer(){
		// Binds through the application context, matching the unbind in onDestroy; the server is
		// started with jettyHandler once connected and stopped if the service disconnects.
		Intent jettyService = new Intent(this, JettyService.class);
		getApplicationContext().bindService(
				jettyService, jettyConnection = new ServiceConnection() {
					@Override
					public void onServiceDisconnected(ComponentName name) {
						if (jettyServerBinder != null) {
							jettyServerBinder
									.stopServer(jettyHandler);
						}
					}

					@Override
					public void onServiceConnected(ComponentName arg0,
							IBinder binder) {
						jettyServerBinder = (JettyService.JettyServerBinder) binder;
						jettyServerBinder
								.startServer(jettyHandler, null);
					}
				}, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The holder's views are found before any launch branch touches them, and the track is
		// resolved before the artwork thread reads currentMusicFile; listeners are registered
		// last.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_player);
		
		// Binding is asynchronous, so upnpService stays null for the rest of onCreate and the
		// sends it needs go through delayed messages.
		getApplication().bindService(
				new Intent(FileFlyMusicPlayActivity.this,RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		
		random = new Random();
		// The controller bar is inflated into a new RelativeLayout, aligned to the parent's
		// bottom, and added over the content view.
		View rootLayout = LayoutInflater.from(this).inflate(R.layout.controller_bar, null );
		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
		layout.addView(rootLayout, layoutParams);
		addContentView(layout, layoutParams);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		/** 初始化视图 */
		fileFlyMusicPlayHolder = new FileFlyMusicPlayHolder(this);
		fileFlyMusicPlayHolder.findViews();
		
		// Preference file that localPlay, localPause and localStop update with the isplaying flag.
		this.preferences = getSharedPreferences("musicModel", Activity.MODE_PRIVATE);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();

		startServer() ; // 启动服务
		
		// Shared file: next and previous buttons are hidden, and isThirdShare switches track
		// changes to the hashmap lookup.
		if(Intent.ACTION_SEND.equals(action)) {
			fileFlyMusicPlayHolder.getNext_btn().setVisibility(View.GONE);
			fileFlyMusicPlayHolder.getPrevious_btn().setVisibility(View.GONE);
			Cursor cursor = null;
			isThirdShare = true;
			audiosTotal = getAudios();
			Uri mUri ;
			ids = new int[audiosTotal.size()];
			if (bundle.containsKey(Intent.EXTRA_STREAM)) {
				int ringtone_ID; // 歌曲id
				int serial = 0;
				String uri;
				boolean findsong = false;
				cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						null, null, "title_key");

				try {
					// File URIs, and content URIs whose path starts with /mnt/, are treated as
					// file paths and matched against MediaStore's DATA column.
					Uri tempUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
					/** 手机，SD卡路径 */
					if(tempUri.getScheme().equals("file") ||
							(tempUri.getScheme().equals("content") && tempUri.getPath().startsWith("/mnt/"))) {
						uri = tempUri.getPath();
						String tmpPath = uri;
						// When the path's last segment differs from the last segment of the full
						// URI string, tmpPath becomes the path's directory plus the URI's last
						// segment. Example: path /x/y/a.mp3 and a URI string ending in /b.mp3 give
						// tmpPath /x/y/b.mp3.
						if( !tmpPath.substring(tmpPath.lastIndexOf('/')).equals(tempUri.toString().substring(tempUri.toString().lastIndexOf('/'))) ) { // 三方分享  /tmp/send_cache/文件名
							tmpPath = tmpPath.substring(0, tmpPath.lastIndexOf('/'));
							String filename = tempUri.toString().substring(tempUri.toString().lastIndexOf('/'));
							tmpPath = tmpPath.concat(filename);
						}
						
						// Removes a /tmp/send_cache/ directory level so the path can match the
						// stored file by suffix.
						uri = uri.replaceAll("/tmp/send_cache/", "/");
						filePosition = -1;
						mUri = Uri.parse("content://media/external/audio/media");
						String id = tempUri.toString().substring(tempUri.toString().lastIndexOf("/") + 1);
						// Scans every row, recording each row's index and id in hashmap. A row
						// matches on an equal path, a path ending with uri, or tmpPath; each match
						// overwrites the earlier one, so the last matching row sets filePosition,
						// id and suffix.
						for (cursor.moveToFirst(), serial = 0; !cursor.isAfterLast(); cursor.moveToNext(), serial++) {
							ringtone_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
							hashmap.put(serial, ringtone_ID) ;
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
							if (uri.equals(path) || path.endsWith(uri) || path.equals(tmpPath)) {
								ringtone_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
								mUri = Uri.withAppendedPath(mUri, "" + ringtone_ID);
								id = String.valueOf(ringtone_ID);
								filePosition = serial;
								suffix = path.substring(path.lastIndexOf('.')+1, path.length());
							}
						}
						// 此游标由Activity托管，这里不再关闭
						cursor = null;
						// No matching row: the activity shows a toast and finishes before loading
						// anything.
						if (filePosition == -1) {
							Toast.makeText(this, R.string.music_not_support, Toast.LENGTH_SHORT).show();
							finish();
							return;
						}
						getShareSingleModel(id);
						this.id = id;
						LogUtil.i("sharelog", "id++++++++" + id);
						findsong = true;
					} 
					/** 通过文件管理或者其他方式以URI的方式发送过来 */
					if (tempUri.getScheme().equals("content") && !findsong) {
						// Content URIs not matched above: the last path segment is taken as the
						// MediaStore id.
						uri = tempUri.toString();
						getShareSingleModel(uri.substring(uri.lastIndexOf("/")+1));
						/** 获取Id */
						id = tempUri.toString().substring(tempUri.toString().lastIndexOf("/") + 1);
					}
				} catch (Exception e) {
				} finally {
					// 关闭游标
					if (cursor != null)
						cursor.close();
					cursor = null;
				}
			}
		}
		else if(Intent.ACTION_VIEW.equals(action)) { /** 表示在打开音乐是发送过来 */
			// Same path matching as the share branch, but reading the URI from getData, without a
			// try block, and storing this.id inside the loop.
			fileFlyMusicPlayHolder.getNext_btn().setVisibility(View.GONE);
			fileFlyMusicPlayHolder.getPrevious_btn().setVisibility(View.GONE);
			Cursor cursor = null;
			audiosTotal = getAudios();
			Uri mUri;
			ids = new int[audiosTotal.size()];
      		
			/** 获取到发送过来的uri */
			Uri tempUri = intent.getData();
			String uri;
			int ringtone_ID; // 歌曲id
			int serial = 0;
			/** 手机，SD卡路径 */
			if(tempUri.getScheme().equals("file") || 
					(tempUri.getScheme().equals("content") && tempUri.getPath().startsWith("/mnt/"))) {
				/** 获取uri路径 */
				uri = tempUri.getPath();
		
				String tmpPath = uri;
				if( !tmpPath.substring(tmpPath.lastIndexOf('/')).equals(tempUri.toString().substring(tempUri.toString().lastIndexOf('/'))) ) { // 三方分享  /tmp/send_cache/文件名
					tmpPath = tmpPath.substring(0, tmpPath.lastIndexOf('/'));
					String filename = tempUri.toString().substring(tempUri.toString().lastIndexOf('/'));
					tmpPath = tmpPath.concat(filename);
				}
				uri = uri.replaceAll("/tmp/send_cache/", "/");
				//查找id
				filePosition = -1;
				mUri = Uri.parse("content://media/external/audio/media");
				String id = tempUri.toString().substring(tempUri.toString().lastIndexOf("/") + 1);
				cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
						null, null, "title_key");
				for (cursor.moveToFirst(), serial = 0; !cursor.isAfterLast(); cursor.moveToNext(), serial++) {
					ringtone_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
					hashmap.put(serial, ringtone_ID) ;
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
					if (uri.equals(path) || path.endsWith(uri) || path.equals(tmpPath)) {
						ringtone_ID = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
						mUri = Uri.withAppendedPath(mUri, "" + ringtone_ID);
						id = String.valueOf(ringtone_ID);
						this.id = id ;
						filePosition = serial;
						suffix = path.substring(path.lastIndexOf('.')+1, path.length());
					}
				}
				// 此游标由Activity托管，这里不再关闭
				cursor = null;
				if (filePosition == -1) {
					Toast.makeText(this, R.string.music_not_support, Toast.LENGTH_SHORT).show();
					finish();
					return;
				}
				getShareSingleModel(id);
			} else if(tempUri.getScheme().equals("content")) {
				/** 通过邮件，短信,QQ，彩信等已内容提供者的形式发送过来 */
				uri = tempUri.toString();
				getShareSingleModel(uri.substring(uri.lastIndexOf("/")+1));
			}
		} 
		
		
		/** 不是三方传过来的需要从第几首开始播放则需要中间传递  */
		if (!isThirdShare) {
			// Internal launches take the mode from the "isTvShow" extra; shared ones go to TV only
			// if a device is already selected, and selectDevice opens the device picker otherwise.
			isTvShow = intent.getBooleanExtra("isTvShow", false);
		} else {
			if (selectDevice()) {
				isTvShow = true ;
			}
		}
		
		if (!isTvShow) {
			// If the app-wide MediaInfoModel records music (media type 1) on the TV, the activity
			// resumes TV mode and resends through message 1003.
			if(FileFlyApplication.infoModel != null) {
				if (FileFlyApplication.infoModel.getMediaType() == 1) {
					if (FileFlyApplication.infoModel.isTvShow()) {
						isTvShow = true ;
						handler.sendEmptyMessage(1003) ;
					}
				}
			}
		}
		
		FileFlyMusicPlayListener fileFlyMusicPlayListener = new FileFlyMusicPlayListener(this,fileFlyMusicPlayHolder);
		
		/** 使用云端分享过来 */
		try {
			// Extras "_ids" and "position" replace the playlist and index; the catch ignores a
			// missing bundle.
			if(bundle.getIntArray("_ids") != null) {
				ids = bundle.getIntArray("_ids");
				filePosition = bundle.getInt("position");
			}
		} catch (Exception e) {
		}
		
		// Captured before clamping.
		currposition = filePosition;
		if(isTvShow) {
			isTVPlaying = true;
		}
		// Passing true shows the icon for local playback.
		translateButtonStatusAfterPress(!isTvShow);
		
		// Example: with 5 ids an index of 7 becomes 4 and -1 becomes 0.
		if (filePosition <= -1) {
			filePosition = 0;
		} else if (ids.length > 0 && filePosition >= ids.length){
			filePosition = ids.length - 1;
		}
		
		try {
			//从侧边栏显示激飞TV播放列表的音乐，切换音乐时，则应创建MusicModel
			 if(FileFlyApplication.infoModel!=null && FileFlyApplication.infoModel.isThirdShare() && FileFlyConstants.isSiderBar){
				// Opened from the sidebar for a session started by a share, the track is loaded by
				// the id saved in the MediaInfoModel.
				getShareSingleModel(FileFlyApplication.infoModel.getId());
			 }else if(Intent.ACTION_VIEW.equals(action) ||
						Intent.ACTION_SEND.equals(action) ) { /** 表示在打开音乐是发送过来 */
				getShareSingleModel(id);					
			} else {
				getSingleModel(filePosition);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		/** 加速传感器初始化 */
		initSensorMg() ;
		

		// Loads album art off the main thread and posts 903 whether or not a track was loaded, so
		// the placeholder state is applied either way.
		new Thread() {
			public void run() {
				
				if (currentMusicFile != null) {
					albumBitmap = MusicutilAysTask.getArtwork(
							getApplicationContext(), 
							currentMusicFile.musId, 
							currentMusicFile.getAlbumId(), 
							true ,
							false);
				}
				handler.sendEmptyMessage(903);
			};
		}.start();
		
		initPlayMode();

		
		/** 设置歌词样式 */
		AssetManager mgr = getAssets();
		Typeface tf = Typeface.createFromAsset(mgr, "fonts/Roboto-Light.ttf");
		fileFlyMusicPlayHolder.getLyricView().setTypeface(tf);
		
		if(Intent.ACTION_SEND.equals(action)) {
			try {
				// A share launch switches to TV when a device is available and sends the track
				// 1500 ms later through message 1002, which does nothing if the UPnP binder has
				// not arrived yet.
				if (selectDevice()) {
					isTvShow = true ;
					translateButtonStatusAfterPress(!isTvShow);
					handler.sendEmptyMessageDelayed(1002,1500); 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The local volume bar mirrors the system music stream's range and current level.
		fileFlyMusicPlayHolder.getVol_seekbar().setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		fileFlyMusicPlayHolder.getVol_seekbar().setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		/** 切换音量控制样式 */
		if(isTvShow) {
			fileFlyMusicPlayHolder.getFilefly_vol_layout().setVisibility(View.VISIBLE);
		} else {
			fileFlyMusicPlayHolder.getVol_layout().setVisibility(View.VISIBLE);
		}
		
		
		/** 获取到imageView后 */
		ViewTreeObserver vto = fileFlyMusicPlayHolder.getAlbumImView().getViewTreeObserver(); 
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
		    @Override
		    public boolean onPreDraw() {
		    	// Runs its body on the first pre-draw only, once the view is measured. The
		    	// placeholder bitmap is scaled to the smaller side and centred along the longer
		    	// one. Example: a 400 by 300 view with a 600 by 600 bitmap scales by 0.5 to 300
		    	// and shifts right by 50. The measured size is kept as the rotation pivot.
		    	if (!isOnCreate) {
		    		isOnCreate = true;
			    	//获取到图片高度
			    	int  imageHeight = fileFlyMusicPlayHolder.getAlbumImView().getMeasuredHeight();
			    	int imageWidth = fileFlyMusicPlayHolder.getAlbumImView().getMeasuredWidth() ;
			    	int min = Math.min(imageHeight, imageWidth);
			    	
			    	 Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.music_00000)).getBitmap();
			    	 
			    	if (matrix == null) {
						matrix = new Matrix();
					}
			    	float sx = (((float)min)/bitmap.getWidth());
			    	float sy = (((float)min)/bitmap.getHeight());
			    	matrix.postScale(sx, sy);
			    	
			    	if (imageHeight > imageWidth) {
			    		int dtx = (imageHeight- imageWidth)/2;
			    		matrix.postTranslate(0, dtx);
					} else {
						matrix.postTranslate(( imageWidth- imageHeight)/2, 0);
					}
			    	
					fileFlyMusicPlayHolder.getAlbumImView().setImageMatrix(matrix);
					
					FileFlyMusicPlayActivity.this.imageHeight = fileFlyMusicPlayHolder.getAlbumImView().getMeasuredHeight();
					FileFlyMusicPlayActivity.this.imageWidth = fileFlyMusicPlayHolder.getAlbumImView().getMeasuredWidth();
				}
		        // Returning true lets each draw proceed.
		        return true;
		    } 
		}); 

		fileFlyMusicPlayListener.registerListeners() ;

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FileFlyMusicPlayActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FileFlyMusicPlayActivity");
		MobclickAgent.onPause(this);
	}
	
	//本地音量控制
	public void setOnVolume(int streamVolume){
		LogUtil.i("flylog", "setOnVolume:"+streamVolume);
		// Flag 0 changes the level without showing the system volume UI.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,streamVolume, 0);
	}
	
	//设置飞屏音量
	public void setFileFlyVolume(final int value){
		// Runs on a new thread so the UPnP request does not block the main thread; nothing is done
		// while the service is unbound.
		if(upnpService!=null){
			new Thread(){
				public void run() {
					upnpService.getAndSetVolume(value);
				};
			}.start();
		}
	}
	public void setTVMute(){
		if(upnpService!=null){
			new Thread(){
				public void run() {
					upnpService.setTVMute();
				};
			}.start();
		}
	}
	
	@Override
	protected void onStart() {
		// onStop releases the player, so a new one is created on each start. Local mode restarts
		// the track, then seeks back to the position saved by onStop and pauses again if it had
		// been paused; TV mode only shows the track info and resumes position polling.
		createMediaPlayer() ;
		if(!isTvShow) {
			/** 如果是本地的音乐 */
			fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			localPlay();
			if (savePosition > 0) {
				mPlayer.seekTo(savePosition);
				if (!playState) {
					localPause();
				}
				// Clearing savePosition keeps a later start from seeking to a stale position.
				savePosition = -1;
			}
			isRemotePlay = false ;
		} else {
			setMusicInfoText();
			startGetTvMediaSeekTimer() ;
			fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
			isRemotePlay = true ;
		}
		super.onStart();
	}
	/**
	 * Playback position in milliseconds saved by onStop; -1 when none is pending.
	 */
	int savePosition = -1;
	/**
	 * Seek target in seconds, applied once the TV reports PLAY while FileFlyApplication.seekto is
	 * set.
	 */
	public int transSavePosition = 0;
	boolean playState = false;
	@Override
	protected void onStop() {
		// In local mode the position and playing state are saved and the player released; in TV
		// mode nothing is stopped.
		if (!isTvShow && mPlayer != null) {
			savePosition = mPlayer.getCurrentPosition();
			playState = mPlayer.isPlaying();
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null ;
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Stops every timer, the rotation and the sensor, ends any lyric updater by bumping its
		// generation, releases the player and unbinds both services; KEEPALIVE is set only when
		// the session was local.
		super.onDestroy();
		stopAnimation();
		if (albumBitmap != null && !albumBitmap.isRecycled()) {
			albumBitmap.recycle();
			System.gc();
		}
		fileFlyMusicPlayHolder.getMusic_image().setBackgroundDrawable(null);
		FileFlyConstants.isSiderBar = false;
		if (sensorListener != null && sensorMgr != null) {
			sensorMgr.unregisterListener(sensorListener);
		}
		if(!isTvShow) {
			FileFlyConstants.KEEPALIVE = true ;
		}
		stopRemotePlayTimer() ;
		stopLocalPlayTimer() ;
		stopGetTvMediaStatusTimer() ;
		stopGetTvMediaSeekTimer() ;
		stopSeekErrorTime() ;
		lyricThreadGen++ ;
		if (mPlayer != null) {
			mPlayer.release() ;
			mPlayer = null ;
		}
		getApplication().unbindService(serviceConnection) ;
		getApplicationContext().unbindService(jettyConnection) ;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only id 1112 is built, as an indeterminate, cancellable progress dialog; any other id
		// yields null.
		ProgressDialog mProgressDialog = null ;
		switch(id) {
			case 1112 :
				mProgressDialog = new ProgressDialog(FileFlyMusicPlayActivity.this);
				mProgressDialog.setMessage(getResources().getString(R.string.fly_wait));
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
				break ;
		}
		return mProgressDialog;
	}
	
	private ProgressDialog myDialog ; 
	/**
	 * myDialog is kept as a single instance: showMyDialog does nothing while one exists, and
	 * dismissMyDialog clears the reference after dismissing a showing dialog.
	 */
	public void dismissMyDialog() {
		try {
			if (myDialog != null && myDialog.isShowing()) {
				myDialog.dismiss() ;
				myDialog = null ;
			}
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}
	
	private void showMyDialog(String msg) {
		try {
			if (myDialog == null) {
				myDialog = new ProgressDialog(FileFlyMusicPlayActivity.this);
				myDialog.setMessage(msg);
				myDialog.setIndeterminate(true);
				myDialog.setCancelable(true);
				myDialog.show() ;
			}
			
		} catch (Exception e) {
			e.printStackTrace() ;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back releases the local player and finishes. Volume keys are not consumed, so the system
		// still changes the volume, and the bar is refreshed 100 ms later to pick up the new
		// level.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPlayer != null) {
				mPlayer.reset();
				mPlayer.release() ;
				mPlayer = null ;
			}
			finish();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			volumeHandler.sendEmptyMessageDelayed(0, 100);
		}
		return result;
	}
	
	/**
	 * Callers pass !isTvShow, so true selects the icon for local playback and false the one for TV
	 * playback.
	 */
	void translateButtonStatusAfterPress(boolean state) {
		if (state) {
			fileFlyMusicPlayHolder.getTransport_btn().setBackgroundResource(R.drawable.bg_change_translating);
		} else {
			fileFlyMusicPlayHolder.getTransport_btn().setBackgroundResource(R.drawable.bg_change_stopped_translating);
		}
	}
	
	void sendToastInfo(int resId) {
		CustomToast.showToast(this, resId, 1000);
	}

	private SensorManager sensorMgr;

	private void initSensorMg() {
		// Accelerometer events arrive at SENSOR_DELAY_GAME; without an accelerometer a toast is
		// shown and the throw gesture stays off.
		sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		/*
		 * 注册传感器事件：Context.SENSOR_SERVICE ,第二个参数:填传感器类型 第三个参数：表示记录传感器值的频率
		 */
		if (sensor != null) {
			sensorMgr.registerListener(sensorListener, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		} else {
			sendToastInfo(R.string.sensor_mode_not_supported);
		}
	}

	private float sensorX = 0f;
	private SensorEventListener sensorListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent e) {
			// One throw moves the track only once. The flag is cleared when the TV answers the
			// next play or no device is selected.
			if (isThrowEventTrigger) {
				return;
			}
			/* 取得X轴的加速感应数值 */
			sensorX = e.values[0];
			// An x-axis reading above 19 or below -19 counts as a throw, and readings in between
			// do nothing. Only TV mode acts on it; locally a toast is shown instead.
			if (sensorX > 19) { // 表示向右扔 播放下一曲
				if (isTvShow) {
					isThrowEventTrigger = true ;
					moveToNextOrPrevious(1) ;
				} else {
					sendToastInfo(R.string.press_translate_bt_first);
				}
			} else if (sensorX < -19) { // 表示向左扔，播放上一曲
				if (isTvShow) {
					isThrowEventTrigger = true ;
					moveToNextOrPrevious(-1) ;
				} else {
					sendToastInfo(R.string.press_translate_bt_first);
				}
			}

		}

		public void onAccuracyChanged(Sensor s, int accuracy) {
		}
	};
	private Handler volumeHandler = new Handler() {
		// Reads the stream volume after the system has applied the key press.
		public void handleMessage(android.os.Message msg) {
			fileFlyMusicPlayHolder.getVol_seekbar().setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		};
	};
	/**
	 * Starts a lyric updater through initLyric, so currentMusicFile must be non-null. A missing
	 * album, artist or title falls back to music_unkown, and MediaStore's "<unknown>" artist hides
	 * the artist view.
	 */
	private void setMusicInfoText() {
		initLyric() ;
		String album = null;
		String singer = null;
		String music_name = null;
		if (currentMusicFile != null) {
			album = currentMusicFile.album;
			singer = currentMusicFile.artists;
			music_name = currentMusicFile.musTitle;
		}
		fileFlyMusicPlayHolder.getCurrentDuration().setText("00:00");
		fileFlyMusicPlayHolder.getTotalDuration().setText(Tools.formatTime(totalDuration, true));

		if (album == null) {
			fileFlyMusicPlayHolder.getMusicAlum().setText(R.string.music_unkown);
		} else {
			fileFlyMusicPlayHolder.getMusicAlum().setText(album);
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
		if ("<unknown>".equals(singer)) {
			fileFlyMusicPlayHolder.getMusicSinger().setVisibility(View.INVISIBLE);
		} else {
			fileFlyMusicPlayHolder.getMusicSinger().setVisibility(View.VISIBLE);
		}
		
	}
	
	
	public void reset() {
		fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(0, true));
		fileFlyMusicPlayHolder.getSeekBar().setProgress(0);
	}
	
	public boolean selectDevice() {
		// Checks both selected-device slots under DeviceDisplayHelp.syncObject. With neither set
		// it opens the device picker and returns false without waiting for a choice; otherwise the
		// general selection's IP and port are copied into the FileFlyConstants filters.
		synchronized (DeviceDisplayHelp.syncObject) {
			if(DeviceDisplayHelp.getOnFileFlySelectedDevice() == null
					&& DeviceDisplayHelp.getOnSelectedDevice() == null) {
				Intent intent = new Intent();
				intent.setClass(FileFlyMusicPlayActivity.this, DialogDevicesActivity.class);
				startActivity(intent);
				return false ;
			} else {
				if (DeviceDisplayHelp.getOnSelectedDevice() != null) {
					FileFlyConstants.IP_FILTER=DeviceDisplayHelp.getOnSelectedDevice().getIp();
					FileFlyConstants.PORT_FILTER=DeviceDisplayHelp.getOnSelectedDevice().getPort();
				}
				return true ;
			}
		}
	}
	/**
	 * 飞音乐执行
	 */
	protected void fileFly() {
		// Sends the current track to the TV. From local mode it first starts the seekHandler loop
		// and sets KEEPALIVE. With a device it arms the 500 ms check and calls setUrlAndPlay;
		// without one it rearms the throw gesture and shows the no-device toast.
		if (selectDevice()) {
			upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
			if (!isTvShow) {
				seekHandler.sendEmptyMessage(2);
				FileFlyConstants.KEEPALIVE = true ;
			}
			if (upnpService != null && upnpService.getSelectedDevice() != null) {
				successActionStatus = false ;
				LogUtil.e("flylog", "sendEmptyMessageDelayed") ;
				handler.sendEmptyMessageDelayed(8161101, 500) ;
				setUrlAndPlay();
				
			} else {
				isThrowEventTrigger = false ;
				executeWhenDeviceDismiss() ;
			}
		}
	}
	
	/**
	 * 设备删除时执行
	 */
	private void executeWhenDeviceDismiss() {
		dismissProcessBarWithExceotionCatch() ;
		sendToastInfo(R.string.no_device_selected);
	}


	private Timer localPlayTimer;
	private Timer remotePlayTimer;

	private ArrayList<String> list;

	private Lyric mLyric;
	private PlayListItem pli;

	public void initLyric() {
		// Builds the lyric file path by dropping the last four characters of the music path and
		// adding ".lrc", e.g. /sdcard/a.mp3 gives /sdcard/a.lrc. A sentence list of one line or
		// fewer counts as no lyrics.
		String name = currentMusicFile.getMusName();
		if (name != null && !name.equals("")) {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			pli = new PlayListItem(name, currentMusicFile.getMusPath(), 0, true);
			String musicpath = currentMusicFile.getMusPath();
			String lyrcpath = musicpath.substring(0, musicpath.length() - 4) + ".lrc";
			File filel = new File(lyrcpath);
			mLyric = new Lyric(filel, pli);

			fileFlyMusicPlayHolder.getLyricView().setSentencelist(mLyric.list);
			if (mLyric.list.size() <= 1) {
				fileFlyMusicPlayHolder.getLyricView().setText("歌词不存在！");
			} else {
				fileFlyMusicPlayHolder.getLyricView().setText("");
				fileFlyMusicPlayHolder.getLyricView().setmLyric(mLyric);
			}

			fileFlyMusicPlayHolder.getLyricView().setNotCurrentPaintColor(0x88ffffff);// 半透明白
			fileFlyMusicPlayHolder.getLyricView().setCurrentPaintColor(0xffffffff);// 纯白
			// Sizes follow the screen width: at 1080 pixels the text is 64.8 pixels and the line
			// height 97.
			fileFlyMusicPlayHolder.getLyricView().setLrcTextSize((float) (screenWidth * 0.06));
			fileFlyMusicPlayHolder.getLyricView().setCurrentTextSize((float) (screenWidth * 0.06));
			fileFlyMusicPlayHolder.getLyricView().setTexttypeface(Typeface.SERIF);
			fileFlyMusicPlayHolder.getLyricView().setTextHeight((int) (screenWidth * 0.06 * 1.5));
			// Every call starts another updater thread, which ends the previous one.
			new Thread(new UIUpdateThread()).start();

		}
	}
	
	
	public MediaPlayer mPlayer ;
	public AudioManager mAudioManager;
	private SharedPreferences preferences;

	private void createMediaPlayer() {
		// onPrepared uses the duration in milliseconds as the seek bar maximum and in seconds for
		// the label, then starts the local timer. The completion listener set here only resets the
		// UI; localPlay replaces it with one that advances.
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				totalTime = mPlayer.getDuration();// 获得总歌曲时长
				fileFlyMusicPlayHolder.getTotalDuration().setText(Tools.formatTime(totalTime / 1000,true));// 显示
				fileFlyMusicPlayHolder.getSeekBar().setMax(totalTime);
				
				startLocalPlayTimer();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				reset();

			}
		});
	}
	
	/**
	 * 播放本地音乐
	 */
	private void localPlay() {
		// setDataSource needs a player in the idle state, which is why callers create a new player
		// or reset it first. Argument and state errors are only logged; other failures show a
		// toast and stop the rotation, keeping it off for localResume. The isplaying flag and
		// local timer are set afterwards.
		setMusicInfoText();
		try {
			isstartAnimation = true;
			startAnimation();
			mPlayer.setDataSource(currentMusicFile.musPath);// 读取音乐路径
			mPlayer.prepare();
			mPlayer.start(); // 开始播放
			initLyric();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					moveToNextOrPrevious(102) ;
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "此媒体格式不支持", Toast.LENGTH_SHORT).show();
			isstartAnimation = false;
			stopAnimation();
		}
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isplaying", true); // 音乐播放按钮状态为 ture
		editor.commit();

		startLocalPlayTimer(); // 启动计时器

		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
	}
	

	/**
	 * 暂停本地音乐
	 */
	void localPause() {
		// The lyric updater ends by itself once isPlaying turns false.
		mPlayer.pause(); // 暂停
		
		stopAnimation();
		
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("isplaying", false);
		editor.commit();
	}

	/**
	 * 继续播放本地音乐
	 */
	public void localResume() {
		
		// initLyric is needed because the previous updater exited when playback paused; the
		// rotation restarts only if localPlay did not fail, and seekHandler message 1 refreshes
		// the bar at once.
		mPlayer.start();
		initLyric();
		
		if (isstartAnimation) {
			startAnimation();
		}
		
		seekHandler.sendEmptyMessage(1);
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.player_pause);
	}

	/**
	 * 停止本地播放
	 */
	private void localStop() {
		// Stops playback, stores isplaying false and returns the time label and seek bar to zero.
		mPlayer.stop();
		SharedPreferences.Editor editor = preferences.edit(); 
		editor.putBoolean("isplaying", false); // 音乐播放按钮状态为 false
		editor.commit(); // 存值
		reset();
		fileFlyMusicPlayHolder.getPlay_btn().setBackgroundResource(R.drawable.bg_change_image_play_buttom);
	}


	/**
	 * 将当前音乐发送到TV播放
	 */
	private void setUrlAndPlay() {
		// Tells MusicAdapter the playing position through message 816, sends the path and MIME
		// type to the TV, drops any pending 1002 so a share launch does not send twice, stores the
		// session in FileFlyApplication.infoModel and arms the 500 ms dialog check.
		if (selectDevice()) {
			upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice()); //传递选择的设备
			fileFlyMusicPlayHolder.getTotalDuration().setText("00:00");
			if (upnpService != null ) {
				Message msg = new Message();
				msg.what = 816;
				msg.arg1 = filePosition;
				MusicAdapter.handler.sendMessage(msg);
				// The title is escaped with & replaced first. Otherwise the &lt; and &gt; inserted
				// afterwards would become &amp;lt; and &amp;gt;.
				String s1 = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
						"xmlns:dc=\"http://purl.org/dc/elements/1.1/ " +
						"\"xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">" +
						"<item id=\"UNKNOWN\" parentID=\"UNKNOWN\" restricted=\"1\"><dc:title>";
				// 文件名需转义后再放入XML
				String s3 = currentMusicFile.musName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				String s2 = "</dc:title><upnp:class>object.item</upnp:class></item></DIDL-Lite>";
				// 发送文件信息
				upnpService.setAVTransportURIAndPlay(currentMusicFile.musPath,
						currentMusicFile.musType);
				handler.removeMessages(1002) ;
				saveMediaInfoToMem() ;
				try {
					successActionStatus = false ;
					LogUtil.e("flylog", "sendEmptyMessageDelayed") ;
					handler.sendEmptyMessageDelayed(8161101, 500) ;
				} catch (Exception e) {
				}
			} else {
				sendToastInfo(R.string.service_exception);
			}
		} 
	}

	private void saveMediaInfoToMem() {
		// App-wide snapshot of the TV session (media type 1, playing on TV, playlist, id and
		// index); onCreate reads it back to resume TV mode, and sidebar launches read its id.
		infoModel = new MediaInfoModel() ;
		infoModel.setName(currentMusicFile.musTitle) ;
		infoModel.setDuration(currentMusicFile.getDuration()) ;
		infoModel.setTvShow(true) ;
		infoModel.setPlaying(false) ;
		infoModel.setMediaType(1) ;
		infoModel.setMusicName(currentMusicFile.getMusPath()) ;
		infoModel.setIds(ids) ;
		infoModel.setId(id) ;
		FileFlyApplication.isSideShow = true;
		infoModel.setMimeType(currentMusicFile.getMusType()) ;
		infoModel.setMediaPath(currentMusicFile.getMusPath()) ;
		infoModel.setCurrentPosition(filePosition) ;
		FileFlyApplication.infoModel = infoModel ;
	}

	private void dismissProcessBarWithExceotionCatch() {
		try {
			// dismissDialog throws when dialog 1112 was never shown; the exception is ignored.
			dismissDialog(1112) ;
		} catch (Exception e) {
		}
	}
	
	private String id ;//启动方式为打开或分享时得到的媒体id
	/**
	 * Loads the row whose _id is ids[position], mapping -1 to 0. An index at or above ids.length
	 * throws, and an unknown id leaves an empty MusicModel as the current track.
	 */
	private void getSingleModel(int position) { // 获得当前播放的第几首歌
		MusicModel cur = new MusicModel();
		if (position == -1) {
			position = 0;
		}
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, "_id=?", new String[] { ids[position] + "" }, null);
		
		if (cursor != null && cursor.getCount() != 0) {
			cursor.moveToFirst();
			cur.musId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media._ID));
			
			cur.musPath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			
			cur.musName = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			
			cur.musSize = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media.SIZE));
			
			cur.musType = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
			
			cur.musTitle = cursor.getString(cursor
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			
			cur.duration = cursor.getLong(cursor
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			cur.album = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
			cur.artists = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			cur.albumId = cursor.getInt(cursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		}
		currentMusicFile = cur;
	}

	/**
	 * 获取当前播放模式
	 * @return
	 */
	public int getPlayMode() {
		// Defaults to 1 when nothing is stored.
		SharedPreferences velues = getSharedPreferences(MUSIC, MODE_PRIVATE);
		int mode = velues.getInt(PLAYMODE, 1);
		return mode;
	}
	
	private void setPlayMode(int mode) {
		SharedPreferences velues = getSharedPreferences(MUSIC, MODE_PRIVATE);
		SharedPreferences.Editor edit = velues.edit();
		edit.putInt(PLAYMODE, mode) ;
		edit.commit()  ;
	}
	
	/**
	 * 切换播放模式
	 */
	protected void changePlayMode() {
		/** 得到当前播放模式 */
		int mode = getPlayMode();
		// Cycles 1 to 2 to 3 and back to 1, saving the new mode and updating the icon; in TV mode
		// the toast says the mode applies only to phone playback.
		if (mode == 1) { // 随机播放->切换到循环播放
			setPlayMode(2);
			if (isTvShow) {
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "模式切换只在手机端播放有效！", 1000); 
			} else {
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "循环播放", 1000); 
			}
			fileFlyMusicPlayHolder.getMusic_btn_model_1().setBackgroundResource(R.drawable.tv_icon_xunhuan);
		} else if (mode == 2) { // 循环播放->切换到单曲循环
			setPlayMode(3); 
			if (isTvShow) {
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "模式切换只在手机端播放有效！", 1000);
			} else {
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "单曲循环", 1000); 
			}
			fileFlyMusicPlayHolder.getMusic_btn_model_1().setBackgroundResource(R.drawable.tv_icon_danqu);
		} else if (mode == 3){   // 单曲循环->切換到随机播放
			setPlayMode(1); 
			if (isTvShow) {
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "模式切换只在手机端播放有效！", 1000);
			} else {
				CustomToast.showToast(FileFlyMusicPlayActivity.this, "随机播放", 1000);
			}
			fileFlyMusicPlayHolder.getMusic_btn_model_1().setBackgroundResource(R.drawable.tv_icon_suiji);
		}
	}
	
	/**
	 * Only sets the icon; a stored value outside 1 to 3 leaves it unchanged.
	 */
	public void initPlayMode() {
		/** 得到当前播放模式 */
		int mode = getPlayMode();
		if (mode == 1) { // 随机播放
			fileFlyMusicPlayHolder.getMusic_btn_model_1().setBackgroundResource(R.drawable.tv_icon_suiji);
		} else if (mode == 2) { // 循环播放
			fileFlyMusicPlayHolder.getMusic_btn_model_1().setBackgroundResource(R.drawable.tv_icon_xunhuan);
		} else if (mode == 3){   // 单曲循环
			fileFlyMusicPlayHolder.getMusic_btn_model_1().setBackgroundResource(R.drawable.tv_icon_danqu);
		}
	}
	
	/**
	 * Copy of filePosition taken in onCreate before clamping.
	 */
	private int currposition ; // 当前位置
	/** 播放上一首、下一首  */
	void moveToNextOrPrevious(int direction) {
		// direction is 1 for next, -1 for previous and 102 for the end of a track. Polling stops
		// and isNextOrPreMedia is set so stale replies are skipped; an empty playlist returns
		// right after the UI reset.
		stopGetTvMediaStatusTimer() ;
		isNextOrPreMedia = true;
		stopRemotePlayTimer() ;
		reset() ; /** 无条件重置 */
		if (ids.length == 0) {
			return;
		}
		
		musicPlayMode = getPlayMode() ;
		
		if(!isThirdShare) {
			switch (musicPlayMode) {
			case 1 :  //  随機播放
				int lastFilePosition = filePosition ;
				// Draws an offset from 0 up to ids.length - 1. It redraws while the
				// jump would land on the previous position, but an offset of 0 is always accepted
				// and becomes -1 below.
				do {
					direction = random.nextInt(ids.length);
				} while (((filePosition + direction) == lastFilePosition)  
						&& direction != 0) ;
				
				// Example with 5 ids at index 3: an offset of 2 gives 5, so the index becomes -1
				// and then 1; an offset of 0 becomes -1 and gives 2.
				if (filePosition + direction <= -1) {
					filePosition = ids.length  - 1 ; 
				} else if (filePosition + direction >= ids.length) {
					filePosition = -1 ;
				}
				
				if (direction == 0) {
					direction = -1 ; 
				}
				filePosition = filePosition + direction ;
				break ;
			case 2 : // 顺序循环播放
				if (direction == 102) {
					direction = 1 ;
				}
				// Wrapping takes two steps. Example with 5 ids: going back from 0 sets the index
				// to 5 and then 4; going forward from 4 gives 5 here, and the check below turns it
				// into 0.
				if (filePosition + direction <= -1) {
					filePosition = ids.length ; 
				} else if (filePosition + direction > ids.length) {
					filePosition = -1 ;
				}
				filePosition = filePosition + direction ;
				break ;
			case 3 : // 单曲循环播放
				// The end of a track repeats the same index, while next and previous still move by
				// one.
				if (direction == 102) {
					direction = 0 ;
				}
				filePosition = filePosition + direction ;
				break ;
			}
		} else {
			// For shared launches the end of a track (102) counts as next, and only the clamp
			// below keeps it in bounds.
			if (direction == 102) {
				direction = 1 ;
			}
			filePosition = filePosition + direction ;
		} 
		
		// Random mode is excluded here, except for shared launches, because its wrapping is
		// already done in the switch above.
		if (isThirdShare || musicPlayMode != 1) {
			// The test adds direction once more to the moved index. Example with 5 ids: 5 plus 1
			// exceeds 5, giving 0, while 4 plus 1 does not and 4 stays; with direction 0 nothing
			// changes.
			if (filePosition + direction  < -1 ) {
				filePosition = ids.length - 1 ;
			} else if (filePosition + direction > ids.length) {
				filePosition = 0 ;
			}
		}
		
		/** 获取当前所需播放多媒体文件的信息*/
		if (isThirdShare) {
			// A shared launch turns the index back into an id through hashmap; a missing entry
			// becomes the string "null", matches no row and leaves the current track unchanged.
			getShareSingleModel(String.valueOf(hashmap.get(filePosition)));
		} else {
			getSingleModel(filePosition);
		}
	
		setMusicInfoText() ;
		
		if (isTvShow) {
			// In TV mode the send is debounced: a pending 1003 is dropped and a new one posted
			// after one second, so quick successive changes send only the last track. Locally the
			// player is reset so setDataSource accepts the new file.
			handler.removeMessages(1003) ;
			handler.sendEmptyMessageDelayed(1003, 1000) ;
		} else {
			mPlayer.reset();
			localPlay();
			FileFlyConstants.KEEPALIVE = true ;
		}
		
		// Reloads album art for the new track off the main thread and posts 903 when done.
		new Thread() {
			public void run() {
				albumBitmap = MusicutilAysTask.getArtwork(
						getApplicationContext(), 
						currentMusicFile.musId, 
						currentMusicFile.getAlbumId(), 
						true ,
						false);
				handler.sendEmptyMessage(903);
				
			};
		}.start();
	}
	
	/**
	 * Generation counter shared across threads: each UIUpdateThread takes the next value when
	 * constructed and keeps looping only while it is still the latest, and onDestroy bumps it to
	 * end the last one.
	 */
	private volatile int lyricThreadGen = 0;

	/**
	 * Local mode refreshes the lyrics every 100 ms while the player is playing. TV mode refreshes
	 * from playTime, in seconds times 1000, until it passes endTime. Either loop exits when the
	 * mode flips or a newer updater starts.
	 */
	class UIUpdateThread implements Runnable {
		/**
		 * Sleep between lyric refreshes, in milliseconds.
		 */
		long time = 100;
		int gen;

		public UIUpdateThread() {
			gen = ++lyricThreadGen;
		}

		public void run() {
			try {
				if (!isTvShow) {
					while (gen == lyricThreadGen && mPlayer.isPlaying()) {
						fileFlyMusicPlayHolder.getLyricView().updateIndex(mPlayer.getCurrentPosition());
						mHandler.post(mUpdateResults);
						if (isTvShow) {
							return ;
						}
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					while (gen == lyricThreadGen && playTime <= endTime) {
						fileFlyMusicPlayHolder.getLyricView().updateIndex(playTime * 1000);
						mHandler.post(mUpdateResults);
						if (!isTvShow) {
							return ;
						}
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Created with the activity on the main thread, so mUpdateResults redraws the lyric view there
	 * while the updater computes the index on its own thread.
	 */
	Handler mHandler = new Handler();
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			fileFlyMusicPlayHolder.getLyricView().invalidate(); // 更新视图
		}
	};

	private StringBuffer getlist() {
		// Joins the fetched lines with no separator.
		list = onlinelrcSearchlrc.fetchLyric(); // 获得歌词列表,lrc信息存入了List集合中
		StringBuffer stringBuffer = new StringBuffer();
		for(int i=0;i<list.size();i++)
		{
			stringBuffer.append(list.get(i));
		}
		return stringBuffer;
	}
	
	private void getShareSingleModel(String id) {
		// Loads the MediaStore row with this _id into a new MusicModel and makes it current; with
		// no row it returns and currentMusicFile keeps its previous value.
		MusicModel cur = new MusicModel();
		ContentResolver cr = getContentResolver();
		
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, "_id=?", new String[] { id + "" }, null);
		cursor.moveToFirst();
		if (cursor.getCount() <= 0) {
			cursor.close();
			return;
		} 
		cur.musId = cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Media._ID));
		cur.musPath = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DATA));
		cur.musName = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
		cur.musSize = cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Media.SIZE));
		cur.musType = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
		cur.musTitle = cursor.getString(cursor
				.getColumnIndex(MediaStore.Audio.Media.TITLE));
		cur.duration = cursor.getLong(cursor
				.getColumnIndex(MediaStore.Audio.Media.DURATION));
		cur.albumId = cursor.getInt(cursor
				.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
		cur.album = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
		cur.artists = cursor.getString(cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));	
		currentMusicFile = cur;
		cursor.close();
	}

	private List<MusicModel> getAudios(){
		// Reads the full music list from AudioDBManager; onCreate uses only its size.
		AudioDBManager dbManager = new AudioDBManager();
		List<MusicModel> audioList = dbManager.getAllMusics(this);
		return audioList;
	}
	
	private Timer getTvMediaSeekTimer ;  // 获取当前播放位置定时器
	private void startGetTvMediaSeekTimer() {
		// Polls at once and then every 950 ms, asking for the position only while the service is
		// bound, TV mode is on and isGetPositioinSuccess is set; handler's MEDIA_INFO_FOR_SEEK
		// branch reads the resulting times.
		if (getTvMediaSeekTimer == null) {
			getTvMediaSeekTimer = new Timer() ;
			getTvMediaSeekTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (upnpService != null && isTvShow ) {
						if (isGetPositioinSuccess) {
							upnpService.getPositionInfo() ;
						}
					}
				}
			}, 0, 950) ;
		}
	}
	
	private Timer getTvMediaStatusTimer ;  // 获取当前播放状态定时器
	private void startGetTvMediaStatusTimer() {
		// Asks for the transport state at once and then every 5 seconds under the same bound and
		// TV-mode conditions; handler's TRANSPORT_STATE branch reacts to the answer.
		if (getTvMediaStatusTimer == null) {
			getTvMediaStatusTimer = new Timer() ;
			getTvMediaStatusTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if (upnpService != null && isTvShow ) {
						upnpService.getTransportState();
					}
				}
			}, 0, 5000) ;
		}
	}
	private void stopGetTvMediaSeekTimer() {
		// A cancelled Timer cannot be scheduled again, so the field is nulled and the start method
		// builds a new one.
		if (getTvMediaSeekTimer != null) {
			getTvMediaSeekTimer.cancel() ;
			getTvMediaSeekTimer = null ;
		}
	}
	
	private void stopGetTvMediaStatusTimer() {
		if (getTvMediaStatusTimer != null) {
			getTvMediaStatusTimer.cancel() ;
			getTvMediaStatusTimer = null ;
		}
	}
	
	private void needDoWhenNotFileFly() {
		isTvShow = false ;
	}
	
	private void needDoWhenFileFly() {
		isTvShow = true ;
	}
	
	private boolean isThrowEventTrigger = false ; // 防止扔时，触发两次
	private int currentPlayerPosition;
	private Handler seekHandler = new Handler() {
		// Message 1 copies the local player's position in milliseconds onto the seek bar, whose
		// maximum onPrepared set in milliseconds, and updates the label in seconds only while
		// playing. Message 2 reposts itself every 950 ms while the service is bound and TV mode is
		// on.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				if (mPlayer != null) {
					currentPlayerPosition = mPlayer
							.getCurrentPosition();
					fileFlyMusicPlayHolder.getSeekBar().setProgress(currentPlayerPosition);
					if(mPlayer.isPlaying()){
						fileFlyMusicPlayHolder.getCurrentDuration().setText(Tools.formatTime(currentPlayerPosition/1000,true));
					}
				}
			} else if (msg.what == 2) {
				if (upnpService == null || !isTvShow ) {
					return ;
				} 
				if (isGetPositioinSuccess){
					seekHandler.sendEmptyMessageDelayed(2,950);
				}
			}
		}
	};
	
	private void startLocalPlayTimer() {
		// Fires seekHandler message 1 at once and then every 950 ms; a second call while it runs
		// does nothing.
		if (localPlayTimer == null) {
			localPlayTimer = new Timer();
			localPlayTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					seekHandler.sendEmptyMessage(1);
				}
			}, 0, 950);
		}
	}

	private void stopLocalPlayTimer() {
		if (localPlayTimer != null) {
			localPlayTimer.cancel();
			localPlayTimer = null;
		}
	}
	
	private void stopRemotePlayTimer() {
		if (remotePlayTimer != null) {
			remotePlayTimer.cancel();
			remotePlayTimer = null;
		}
	}
	
	private long playTime;
	private long endTime;
	
	/**
	 * Static, so its counters outlive the activity and carry into the next instance until clear
	 * runs on AV_PLAY success or AV_STOP.
	 */
	private static FlyMusicInfo flyMusicInfo = new FlyMusicInfo() ;
	
	private static boolean checkBackClick(int totalTime,
			int currentTime, int oldTime) {
		// Matches when 0 seconds have elapsed and totalTime is above 100 with its digits, minus
		// the last three, equal to oldTime. Example: totalTime 215000, currentTime 0 and oldTime
		// 215 give true; a totalTime of 215 has only three digits and gives false.
		if (currentTime == 0  && totalTime > 100) {
			String str = String.valueOf(totalTime) ;
			if (str.length() > 3) {
				str = str.substring(0,str.length() - 3) ;
				if (str.equals(String.valueOf(oldTime))) {
					return true ;
				}
			}
		} 
		return false ;
	}

	private static class FlyMusicInfo {
		public static final int N_TIMES = 10 ;
		public int curFlyMusicLongTotalTime ;
		public int curFlyMusicTotalTime ;
		public int curFlyMusicTime ;
		public int backTimes = 0 ;
		public boolean isRecvStop ;
		public int nTtimes ;
		
		public void clear() {
			curFlyMusicTotalTime = 0;
			curFlyMusicTime = 0 ;
			backTimes = 0 ;
			isRecvStop = false ;
		}
		
		public void setTotalTime(int totaltime, int currentTime) {
			// A total arriving after a STOPPED state goes to curFlyMusicLongTotalTime and others
			// to curFlyMusicTotalTime, so checkIsBackClick can compare the two.
			if (isRecvStop) {
				curFlyMusicLongTotalTime = totaltime ;
			} else {
				curFlyMusicTotalTime = totaltime ;
			}
			curFlyMusicTime = currentTime ;
		}
		
		public boolean checkIsBackClick() {
			// Each match is counted; calls return false until six matches have been counted, and
			// from then on every call returns true until clear resets backTimes.
			if (backTimes > 5) {
				return true ;
			} else if (checkBackClick(curFlyMusicLongTotalTime, curFlyMusicTime, curFlyMusicTotalTime)) {
				backTimes++ ;
			}
			return false ;
		}
	}
	
	/** 播放动画 */
	public void startAnimation() {
		// Starts the loop only when stopped, so repeated calls do not post extra loops.
		if (imageRoation == -1) {
			imageRoation = 0 ;
			handlerAnimation.sendEmptyMessage(0) ;
		}
	}
	
	public void stopAnimation() {
		// Removing pending message 0 ends the loop, since each step posts the next one.
		if (-1 != imageRoation) {
			handlerAnimation.removeMessages(0) ;
			imageRoation = -1 ;
		}
	}
	
	private Handler handlerAnimation = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what== 0) {
				// Each step rotates the accumulated matrix, on top of the pre-draw scale, by 8
				// degrees about the measured view centre and posts the next step 4 ms later; until
				// the size is known the loop keeps running without rotating.
				if (imageWidth > 0 && imageHeight > 0) {
					if (matrix == null) {
						matrix = new Matrix() ;
					}
					/** 以imageView的中心为中心，顺时针方向进行旋转 8度 */
					matrix.postRotate(8,(float)imageWidth/2,(float)imageHeight/2) ;
					fileFlyMusicPlayHolder.getAlbumImView().setImageMatrix(matrix);
				} 
				handlerAnimation.sendEmptyMessageDelayed(0, 4);
			}
		};
	};

}
