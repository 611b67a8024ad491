/*
 * Shows one tab chosen by the "type" intent extra: 1 is images, 2 music, 3 video and 4 online
 * video. It seeds the database on the first launch and copies the chosen device's ip and port into
 * the static filters in FileFlyConstants. It binds JettyService through the application context
 * and starts the server once the binder arrives. Jetty failures come back through jettyHandler as
 * toasts, and onDestroy closes the database, clears caches and unbinds.
 */
package com.raltenex.haier.filefly.ui.activity;

import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.Toast;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.cache.ThumbCacheService;
import com.raltenex.haier.filefly.db.DBManager;
import com.raltenex.haier.filefly.httpServer.JettyService;
import com.raltenex.haier.filefly.image.NewFileFlyImagesListActivity;
import com.raltenex.haier.filefly.music.FileFlyMusicListActivity;
import com.raltenex.haier.filefly.onlinevideo.activity.OnlineVideoLoginActivity;
import com.raltenex.haier.filefly.onlinevideo.server.CheckVersionService;
import com.raltenex.haier.filefly.onlinevideo.server.PushVideoservice;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.Version.Version;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.utils.Utils;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class FileFlyMainActivity extends TabActivity {
	
	private static final String TAG = "FileFlyMainActivity";
	private TabHost tabHost;	
	
	/* JettyServerBinder */
	private JettyService.JettyServerBinder jettyServerBinder;
	private ServiceConnection jettyConnection;
	
	/**
	 * Passed to both startServer and stopServer. It reads the int "state" from the message's data
	 * bundle and shows a toast only for states 1 and 3; any other state is ignored.
	 */
	private Handler jettyHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.getData().getInt("state")) {
			case 1:
				Toast.makeText(FileFlyMainActivity.this, R.string.jetty_not_started, Toast.LENGTH_SHORT).show();
				break;

			case 3:
				Toast.makeText(FileFlyMainActivity.this, R.string.jetty_not_stopped, Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};
	
	private DBManager manager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		manager = new DBManager(this);
		
		// The flag lives in a preferences file also named "isFirst". A missing key defaults to
		// true, so a fresh install counts as the first run. The flag is committed as false before
		// firstLoad runs, and any exception from firstLoad is swallowed, so seeding is not tried
		// again on later launches.
		SharedPreferences preference = getSharedPreferences("isFirst", 0);
		boolean isFirst = preference.getBoolean("isFirst", true);
		if (isFirst) {
			try {
				LogUtil.e("JL", "首次加载啊！！！！！！！！！！");
				SharedPreferences.Editor edit = preference.edit();
				edit.putBoolean("isFirst", false);
				edit.commit();
				manager.firstLoad();
			} catch (Exception e) {
			}
		}
		
		Version.print(this);
		
		//initialize deviceDisplay and set the static variables for connect to ip and port;
		deviceDisplay = DeviceDisplayHelp.getOnFileFlySelectedDevice();
		// When no device is selected, IP_FILTER and PORT_FILTER keep whatever static values they
		// already held.
		if(deviceDisplay != null){
			FileFlyConstants.IP_FILTER = deviceDisplay.getIp();
			FileFlyConstants.PORT_FILTER = deviceDisplay.getPort();
		}
		
		LayoutInflater mInflater = getLayoutInflater();
		View mView = null;
		mView = mInflater.inflate(R.layout.online_video_main, null);
		setContentView( mView );
		
		ThumbCacheService.clearCache();
		
		//获取屏幕高和宽
		int type = initTabView();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		FileFlyConstants.SHOW_STYLE = Utils.selectStyle(width);
		// On connect, the binder is cast to JettyServerBinder and the server is started with
		// jettyHandler. On disconnect, the server is stopped only if a binder was received
		// earlier.
		jettyConnection = new ServiceConnection() {
		
			@Override
			public void onServiceDisconnected(ComponentName name) {
				if (jettyServerBinder != null){
					jettyServerBinder.stopServer(jettyHandler);
				}
			}
			
			@Override
			public void onServiceConnected(ComponentName arg0, IBinder arg1) {
				jettyServerBinder = (JettyService.JettyServerBinder)arg1;
				jettyServerBinder.startServer(jettyHandler,null);
			}
			
		};
		// Bound through the application context, so onDestroy must unbind through the same
		// context, and it does.
		getApplicationContext().bindService(new Intent(this, JettyService.class), jettyConnection, BIND_AUTO_CREATE);
		
		//检测是否需要更新app
		if(type==4){
			Intent intent = new Intent(this,CheckVersionService.class);
			startService(intent);
		}
		
		
	}
	
	 @Override
	    public void onResume() {
	            super.onResume();
	            MobclickAgent.onPageStart("FileFlyMainActivity");
	            MobclickAgent.onResume(this);
	    }
	    @Override
	    public void onPause() {
	            super.onPause();
	            MobclickAgent.onPageEnd("FileFlyMainActivity");
	            MobclickAgent.onPause(this);
	    }
	
	FileFlyApplication ffApplication;
	/**
	 * Reads "type" (default 1) and "id". The id is forwarded only to the image tab. A type outside
	 * 1 to 4 adds no tab but is still returned unchanged.
	 */
	private int initTabView() {
		tabHost = getTabHost();
		
		int type = getIntent().getIntExtra("type", 1);
		String backId = getIntent().getStringExtra("id");
		Log.i("yh", "initTabView"+type + "id = " + backId);
		switch (type){
			case 1:
				Log.i("yh", "case 1");
				tabHost.addTab(tabHost.newTabSpec("image")
						.setIndicator(getResources().getString(R.string.top_icon_photo_play), 
								getResources().getDrawable(R.drawable.top_icon_photo))
								.setContent(new Intent(this, NewFileFlyImagesListActivity.class).putExtra("id", backId)));
				Log.i("yh", "end");
				break;
			case 2:
				tabHost.addTab(tabHost.newTabSpec("music")
						.setIndicator(getResources().getString(R.string.top_icon_music), 
								getResources().getDrawable(R.drawable.top_icon_music))
								.setContent(new Intent(this, FileFlyMusicListActivity.class)));
				break;
			case 3:
				tabHost.addTab(tabHost.newTabSpec("video")
						.setIndicator(getResources().getString(R.string.top_icon_movie), 
								getResources().getDrawable(R.drawable.top_icon_movie))
								.setContent(new Intent(this, FileFlyVideoListActivity.class)));
				break;
			case 4:
				tabHost.addTab(tabHost.newTabSpec("onlineVideo")
						.setIndicator(getResources().getString(R.string.top_icon_online))
						.setContent(new Intent(this, OnlineVideoLoginActivity.class)));
				break;
			
				
		}
		  
		  return type;
	}
	protected ArrayAdapter<DeviceDisplay> listAdapter;
	public DeviceDisplay onSelectedDevice;
	private DeviceDisplay deviceDisplay;
	public DeviceDisplay ondeletedeviceDisplay;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the online push flag and both caches and closes the database opened in onCreate.
		// The connection is set to null after unbinding, so a second onDestroy does not unbind
		// again.
		PushVideoservice.isOnline = false;
		Tools.clearCache(getApplicationContext());
		Tools.clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
		manager.closeDb();
		if (jettyConnection != null) {
			getApplicationContext().unbindService(jettyConnection);
			jettyConnection = null;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {  
	    // Every back event, down and up, is consumed. finish runs only on the first down event
	    // (repeat count 0), so holding the key does not call finish repeatedly.
	    if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){  
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {  
	            if (event.getRepeatCount() == 0) {  
	            	finish();
	            }
	        }  
	        return true;  
	    }else{  
	        return super.dispatchKeyEvent(event);  
	    }  
	}  
}
