/*
 * Lists local videos and lets the user play one on the phone or send ("fly") it to a DLNA renderer
 * through the bound RaltenexUpnpServices. A background thread loads the videos from VideoDBManager
 * and posts 816006, and the handler then builds the NewVideoAdapter for the DragListView. A tap
 * either opens FileFlyVideoPlayActivity locally, reopens the player for a video already sent to
 * the TV, or posts ON_MEDIA_FLY_EVENT, which leads to fileFly. The upnp service reports AV_PLAY
 * and AV_STOP back to the same handler, and these close the progress dialog. The static
 * FileFlyApplication.infoModel records what was last sent, and later taps compare against it.
 */
package com.raltenex.haier.filefly.ui.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.adapter.NewVideoAdapter;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.db.VideoDBManager;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.filefly.model.VideoModel;
import com.raltenex.haier.filefly.screens.views.DragListView;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.SDCardTools;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileFlyVideoListActivity extends ListActivity implements AbsListView.OnScrollListener {
	private static final String TAG = "AudioListAct";
	public static LinearLayout topNoticeLayout;
	private Runnable updateThr;
	private ImageView jtImageView;
	public static AnimationDrawable draw;
	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
	private Button video_btn_back;
	LinearLayout video_btn_back_bg;
	private int currentPosition;
	/**
	 * Video ids in the same order as Videos, filled by the loader thread. They are handed to the
	 * player as "_ids" so it can move between videos.
	 */
	private int[] ids;
	private VideoModel videoMod;
	private MediaInfoModel infoModel;
	private FileFlyApplication application;
	private RelativeLayout noData;
	/**
	 * Set to true by selectDevice when the device picker opens. While true, taps are ignored.
	 * Every tap resets it to false, so only the first tap after the picker opens is dropped.
	 */
	public static boolean isDialog = false;
	
	protected RaltenexUpnpServices upnpService;
	private ProgressDialog progressDialog;
	private NewVideoAdapter adapter = null;
	private ArrayList<Map<String, Object>> array = new ArrayList<Map<String, Object>>();
	/**
	 * Cleared in onDestroy so that a late 816006 message does not touch the views.
	 */
	private boolean isRun = true;
	private List<VideoModel> Videos = new ArrayList<VideoModel>();
	private ConnectivityManager connectivityManager = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list_act);
		connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 启动dlna服务
		Intent upnpIntent = new Intent(this, RaltenexUpnpServiceImpl.class);
		// The service is started as well as bound, so it keeps running after the unbind in
		// onDestroy. Binding through the application context matches that unbind.
		this.getApplicationContext().startService(upnpIntent);
		this.getApplicationContext().bindService(new Intent(FileFlyVideoListActivity.this, RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);

		application = new FileFlyApplication();

		vedioManager = new VedioManager(this.getApplicationContext());
		listView = (DragListView) getListView();
		listView.setVedioManager(vedioManager);

		noData = (RelativeLayout) findViewById(R.id.no_data);
		// The list stays hidden and the progress dialog stays up until the 816006 branch shows the
		// list and dismisses the dialog.
		listView.setVisibility(View.GONE);
		
		listView.AddHandlerListener(handler);
		
		
		// 请稍候,正在获取视频
		progressDialog = ProgressDialog.show(FileFlyVideoListActivity.this, "",
				FileFlyVideoListActivity.this.getResources().getString(R.string.wait));
		     
		// Replaces Videos from the worker thread and builds ids at the same size before posting,
		// so the handler sees both arrays filled.
		new Thread(new Runnable() {
			public void run() {
				Videos=getVideos();
				ids = new int[Videos.size()];
				int i = 0;
				for (VideoModel audio : Videos) {
					ids[i] = audio.getVideoId();
					i++;
				}
				// video list loaded
				handler.sendEmptyMessage(816006);
			}
		}).start();

		
		topNoticeLayout = (LinearLayout) findViewById(R.id.video_linearlayout);
		jtImageView = (ImageView) findViewById(R.id.video_jt_iv);

		function();
		listener();
		this.handler.sendEmptyMessage(1);
	}

	VedioManager vedioManager = null;
	private DragListView listView = null;
	private boolean isInitVedioListOK = false;

	private void function() {
		video_btn_back = (Button) findViewById(R.id.video_btn_back);
		video_btn_back_bg = (LinearLayout) findViewById(R.id.video_btn_back_1);
	}
	
	private void listener() {
		// Shared by the back button and its background. Pressing down dims the button to about
		// half alpha (127 of 255). Releasing restores full alpha and finishes. Returning true
		// consumes the whole gesture.
		View.OnTouchListener onTouchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					video_btn_back.getBackground().setAlpha(127);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					video_btn_back.getBackground().setAlpha(255);
					finish();
				}
				return true;
			}
		};
		video_btn_back.setOnTouchListener(onTouchListener);
		video_btn_back_bg.setOnTouchListener(onTouchListener);
		
		draw = (AnimationDrawable) jtImageView.getBackground();

		draw.start();

		 listView.setVerticalScrollBarEnabled(true);
		 listView.setShortClickListener(new DragListView.ShortClickListener() {

			@Override
			public void click(int itemNo) {
				// Three cases. If the tapped video has the same path as the recorded infoModel,
				// which has a name and is neither playing nor finished, the player reopens in TV
				// mode at the saved position with the saved ids and sidebar. If infoModel exists,
				// is not playing and is not finished but the video differs, the item index is
				// posted as ON_MEDIA_FLY_EVENT. Otherwise the video plays locally using the item
				// index and ids.
				if (Videos.size() > 0 && itemNo >= 0 && !isDialog) {
					Intent intent = new Intent(getApplicationContext(), FileFlyVideoPlayActivity.class);
					VideoModel video = Videos.get(itemNo);
					if (FileFlyApplication.infoModel != null
							&& FileFlyApplication.infoModel.getName() != null
							&&	video != null && video.getVideoPath().equals(FileFlyApplication.infoModel.getMediaPath())
							&& !FileFlyApplication.infoModel.isPlaying() && !FileFlyVideoPlayActivity.isFinish) {
						intent.putExtra("filmName", FileFlyApplication.infoModel.getName());
						intent.putExtra("isTvShow", true);
						intent.putExtra("position", FileFlyApplication.infoModel.getCurrentPosition());
						intent.putExtra("_ids", FileFlyApplication.infoModel.getIds());
						FileFlyConstants.isSiderBar = true;
						FileFlyVideoPlayActivity.isFinish = false;
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else if (FileFlyApplication.infoModel != null
							&& video != null && !FileFlyApplication.infoModel.isPlaying() && !FileFlyVideoPlayActivity.isFinish) {
						FileFlyVideoPlayActivity.isFinish = false;
						Message msg = new Message();
						msg.arg1 = itemNo;
						msg.what = FileFlyConstants.ON_MEDIA_FLY_EVENT;//显示dialog
						handler.sendMessage(msg);
					} else {
						intent.putExtra("isTvShow", false);
						intent.putExtra("position", itemNo);
						intent.putExtra("_ids", ids);
						startActivity(intent);
					}
				}
				isDialog = false;
				
			}
		});
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 // fly the selected video to the TV
			 if (msg.what == FileFlyConstants.ON_MEDIA_FLY_EVENT) {
				 currentPosition = msg.arg1;
				 videoMod = Videos.get(msg.arg1);
				 fileFly(videoMod);
			 }else if (msg.what == FileFlyConstants.AV_PLAY) {
				 dismissProcessBarWithExceotionCatch();
				 // Only a SUCCESS result opens the player in TV mode. Any other result just closes
				 // the dialog.
				 if (msg.arg1 == FileFlyConstants.SUCCESS) {
					 Intent intent = new Intent(getApplicationContext(),FileFlyVideoPlayActivity.class);
					 intent.putExtra("isTvShow", true);
					 intent.putExtra("position", currentPosition);
					 intent.putExtra("_ids", ids);
					 startActivity(intent);
				 }
			 }else if (msg.what == FileFlyConstants.AV_STOP) {
				 dismissProcessBarWithExceotionCatch();
			}
			
			 // This chain is checked separately from the one above, so one message can match a
			 // branch in each.
			 if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_NOT_SELECTED) {
				 Toast.makeText(getApplicationContext(), R.string.no_device_selected, Toast.LENGTH_SHORT).show();
			 }else if (msg.what == FileFlyConstants.EXCEPTION_DEVICE_CONNECT_FAILD) {
				 executeWhenDeviceDismiss();
			}
			
			else if (msg.what == 816006 && isRun) {
				// The first 816006 builds the adapter, attaches the no-data view when the list is
				// empty, shows the list and closes the loading dialog.
				if (adapter == null) {
					if(Videos.size() <= 0){
						noData.setVisibility(View.VISIBLE);
						listView.setEmptyView(noData);
					}
					adapter  = new NewVideoAdapter(getApplicationContext(),vedioManager,Videos);
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
					progressDialog.dismiss();
				} else {
					if (isInitVedioListOK) {
						isInitVedioListOK = false;
						adapter.changeAdapterDatas(Videos);
						isInitVedioListOK = true;
					}
				}
			}
			
		}
	};

	protected ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
		}

		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};

	public boolean selectDevice(){
		// Runs under DeviceDisplayHelp.syncObject. With neither a file-fly nor a general device
		// selected, it opens DialogDevicesActivity with type 2 and returns false, which aborts the
		// fly. Otherwise a general selected device, when present, overrides the ip and port
		// filters, and the method returns true.
		synchronized (DeviceDisplayHelp.syncObject) {
		if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null && DeviceDisplayHelp.getOnSelectedDevice() == null) {
			Intent intent = new Intent();
			intent.setClass(this, DialogDevicesActivity.class);
			intent.putExtra("type", 2);
			isDialog = true;
			startActivity(intent);
			return false;
		}else{
			if(DeviceDisplayHelp.getOnSelectedDevice() != null){
				FileFlyConstants.IP_FILTER = DeviceDisplayHelp.getOnSelectedDevice().getIp();
				FileFlyConstants.PORT_FILTER = DeviceDisplayHelp.getOnSelectedDevice().getPort();
			}
			return true;
		}
		}
	}	   
	
	
	/**
	 * 飞屏
	 * @param mod
	 */
	private void fileFly(VideoModel mod){
		FileFlyVideoPlayActivity.isFinish = false;
		topNoticeLayout.setVisibility(View.GONE);
		draw.stop();
		// The file-fly device goes to the upnp service before playback. Message 816 with
		// currentPosition goes to NewVideoAdapter's static handler from a new thread. This
		// activity's handler is registered so that AV_PLAY and AV_STOP come back here. The
		// progress dialog opens only after playback starts, and those messages or a device error
		// close it.
		if (selectDevice()) {
			if(upnpService != null){
				upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
			}
			
			new Thread() {
				@Override
				public void run() {
					Message msg  = new Message();
					msg.what = 816;
					msg.arg1 = currentPosition;
					NewVideoAdapter.handler.sendMessage(msg);
				}
			}.start();
			if(upnpService != null ){
				upnpService.setHandler(handler);
				if(upnpService.getSelectedDevice() != null){
					upnpService.setAVTransportURIAndPlay(mod.getVideoPath(),mod.getVideoType());
					
					// 设置全局播放对象
					infoModel = new MediaInfoModel();
					infoModel.setName(mod.getVideoTitle());
					// Duration is cast to int milliseconds; for example, 3725000 becomes
					// "01:02:05".
					infoModel.setDuration(formatTime((int)mod.getDuration()));
					infoModel.setTvShow(true);
					infoModel.setPlaying(false);
					infoModel.setMediaType(2);
					infoModel.setMimeType(mod.getVideoType());
					infoModel.setMediaPath(mod.getVideoPath());
					infoModel.setOnlineVideo(false);
					infoModel.setIds(ids);
					FileFlyApplication.isSideShow = true;
					infoModel.setCurrentPosition(currentPosition);
					FileFlyApplication.infoModel = infoModel;
					// 启动待机阀
					showDialog(FileFlyConstants.GET_PROGRESSBAR);
				}else{
					executeWhenDeviceDismiss();
				}
			}else{
				Toast.makeText(getApplicationContext(), R.string.service_exception, Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	private void executeWhenDeviceDismiss(){	
		dismissProcessBarWithExceotionCatch();
		Toast.makeText(getApplicationContext(), R.string.no_device_selected, Toast.LENGTH_SHORT).show();
		
	}
	
	private void dismissProcessBarWithExceotionCatch() {
		// dismissDialog throws when the dialog was never shown through showDialog. Swallowing that
		// lets AV_STOP or a device error arrive before any fly without crashing.
		try {
			dismissDialog(FileFlyConstants.GET_PROGRESSBAR);
		} catch (Exception e) {
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case FileFlyConstants.GET_PROGRESSBAR:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(getResources().getString(R.string.fly_wait));
			((ProgressDialog) dialog).setIndeterminate(true);
			((ProgressDialog) dialog).setCancelable(true);
			break;
		}
		return dialog;
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending handler messages are removed so that loader or fly results do not reach a
		// destroyed activity. unbindService throws if the activity is not bound, hence the try.
		// Each video's cached bitmap, keyed by path, is removed and recycled before the cache and
		// manager are set to null.
		isRun = false;
		handler.removeCallbacks(updateThr);
		handler.removeCallbacksAndMessages(null);
		try {
			if (serviceConnection != null) {
				getApplicationContext().unbindService(serviceConnection);
			}
		} catch (Exception e) {
		}
		vedioManager.pause();
		vedioManager.stop();
		if(Videos!=null){
			for (VideoModel video : Videos) {
				Bitmap bmp = vedioManager.mMemoryCache.get(video.getVideoPath());
				vedioManager.mMemoryCache.remove(video.getVideoPath());
				if(bmp!=null&&!bmp.isRecycled()){
					bmp.recycle();
				}
			}
		}
		vedioManager.mMemoryCache =null;
		vedioManager=null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onResume() {
		SDCardTools.sdCardCheck(this);
		// Refreshes the adapter with the current list on every resume, after the SD card check.
		if(adapter!=null){
			adapter.changeAdapterDatas(Videos);
		}
		super.onResume();
		MobclickAgent.onPageStart("FileFlyVideoListActivity");	
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FileFlyVideoListActivity");
	    MobclickAgent.onPause(this);
	}

	private List<VideoModel> getVideos(){
		VideoDBManager dbManager = new VideoDBManager();
		return dbManager.getAllVideos(this.getApplicationContext());
	}
	
	private String formatTime(int time) { 
		// For example, 3725000 ms gives second 3725, min 62 and hour 1. The modulo steps then
		// leave min 2 and second 5, so the result is "01:02:05". Hours are not wrapped.
		int second = time / 1000;
		int min = time / 1000 / 60;
		int hour = min / 60;
		second %= 60;
		min %= 60;
		return String.format("%02d:%02d:%02d",hour,min,second);
	}
}
