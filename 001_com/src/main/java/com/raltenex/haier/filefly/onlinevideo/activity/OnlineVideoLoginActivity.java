/*
 * Shows a grid of online video sites and opens the tapped one in VideoOnlineActivity. onCreate
 * builds the site list from DBManager when a stored version exists, or else from the built-in
 * name, url, id and imgurl arrays, and hands it with a cache directory to GridViewAdapter. A
 * broadcast receiver registered in init reloads the list from the database when the update action
 * arrives. onSaveInstanceState and onCreate carry the list across recreation. The activity also
 * starts and binds the UPnP service, so a tap can first point it at the selected device, and it
 * starts DefaultPackageLoadService, sharing the static loader maps with it.
 */
package com.raltenex.haier.filefly.onlinevideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.db.DBManager;
import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.onlinevideo.adapter.GridViewAdapter;
import com.raltenex.haier.filefly.onlinevideo.server.DefaultPackageLoadService;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.main.DialogDevicesActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.raltenex.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnlineVideoLoginActivity extends Activity{
	private File cache;
	private Button tv_back;		//返回
	private LinearLayout tv_back_bg;
	private IntentFilter filter;
	private OnlineVideoBroad updataRecive;
	private DBManager manager;
	private GridViewAdapter adapter;
	List<VideoWebSites> sites = null;
	private GridView videoMenu;
	/**
	 * Parallel to url, name and id: index i of each array describes the same site in the fallback
	 * list that onCreate builds.
	 */
	String[] imgurl={"2130837890","2130837653","2130837612","2130837664","2130837665","2130837669","2130837602","2130837574","2130837657","2130837682","2130837615","2130837616"};
	private String[] url = {"http://m.youku.com","http://m.pptv.com","http://m.letv.com","http://video.sina.cn","http://m.tv.sohu.com/","http://m.v.qq.com","http://m.ku6.com","http://m.iqiyi.com","http://www.56.com","http://www.tudou.com","http://m.kankan.com","http://open.163.com"};
	private String[] name = {"优酷","pptv","乐视","新浪","搜狐","腾讯","酷6","爱奇艺","56网","土豆","迅雷看看","网易公开课"};
	int[] id = {1,2,3,4,5,6,7,8,9,10,11,12};
	/**
	 * Loaded in init and read by PushVideoWebView's two-argument constructor, so init must run
	 * before that view is inflated.
	 */
	static Drawable defaultDragBitmapd;
	protected RaltenexUpnpServices upnpService;
	/**
	 * upnpService is non-null only between connect and disconnect, which is why the grid click
	 * handler checks it before use.
	 */
	protected ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			upnpService = (RaltenexUpnpServices) service;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			upnpService = null;
		}
	};
	/**
	 * The receiver registered here is unregistered in onDestroy, so each onCreate must be matched
	 * by one onDestroy.
	 */
	private void init(){

		videoMenu = (GridView) findViewById(R.id.mygridview);
		updataRecive = new OnlineVideoBroad();
		filter = new IntentFilter("com.raltenex.filefly.onlinevideo.updatainfo");
		registerReceiver(updataRecive, filter);
		defaultDragBitmapd=this.getResources().getDrawable(R.drawable.icon_swipe);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.online_main_login);

		tv_back = (Button) findViewById(R.id.tv_back);

		tv_back_bg = (LinearLayout)findViewById(R.id.tv_back_1);

		tv_back.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 0 is ACTION_DOWN and 1 is ACTION_UP: a press dims the button to half alpha, and
				// a release restores full alpha and closes the screen.
				if(event.getAction() == 0){
					tv_back.getBackground().setAlpha(127);
				}else if(event.getAction() == 1){					
					tv_back.getBackground().setAlpha(255);
					finish();
				}

				return true;
			}
		});
		
		// The surrounding layout repeats the same handling, so a touch anywhere on it acts as the
		// back button.
		tv_back_bg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == 0){
					tv_back.getBackground().setAlpha(127);
				}else if(event.getAction() == 1){			
					tv_back.getBackground().setAlpha(255);
					finish();
				}
				return true;
			}
		});

		// Above API 14 the cache is in the app's private files directory, otherwise on external
		// storage. Either way it is created if missing before the adapter gets it.
		if(Build.VERSION.SDK_INT>14){
			cache = new File(this.getFilesDir(), "haierfile");    
		}else{
			cache = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "haierfile");
		}
		if (!cache.exists()) {
			cache.mkdirs();
		}


		init();

		// Started as well as bound through the application context; onDestroy unbinds with that
		// same context.
		Intent service = new Intent(this,RaltenexUpnpServiceImpl.class);
		getApplicationContext().startService(service);
		getApplicationContext().bindService(
				new Intent(this, RaltenexUpnpServiceImpl.class),
				serviceConnection, Context.BIND_AUTO_CREATE);


		manager = new DBManager(this)	;
		try {
			// If the stored version is "000000", sites stays null and the log call below throws,
			// so control reaches the catch block, which builds the built-in list.
			if (!manager.queryVersion().getVersion().equals("000000")) {
				sites = manager.queryAll();
			}
			LogUtil.i("database", ">>>>>>>>" + sites.toString());
			adapter = new GridViewAdapter(
					getApplicationContext(),
					sites,cache
					);
			videoMenu.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {

			// Fallback of twelve entries taken from the parallel arrays, used only when the
			// database produced no list.
			if (sites == null) {
				sites = new ArrayList<VideoWebSites>();
				for (int i = 0; i < name.length; i++) {
					VideoWebSites currSite = new VideoWebSites();
					LogUtil.i("Image","----------------------");
					currSite.setId(id[i]);
					currSite.setUrl(url[i]);
					currSite.setImageDown(imgurl[i]);
					currSite.setName(name[i]);
					LogUtil.i("Image",currSite.toString());
					sites.add(currSite);
				}
				adapter = new GridViewAdapter(
						getApplicationContext(),
						sites,cache
						);
				videoMenu.setAdapter(adapter);
			}

			e.printStackTrace();
		}


		// A saved list replaces whichever list was built above, and the adapter is told to show
		// it.
		if (savedInstanceState != null) {
			sites = savedInstanceState.getParcelableArrayList("info");
			adapter.dataSetChange(sites);
		}

		videoMenu.setOnItemClickListener(
				new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view, 
							int position,
							long id
							) {
						if(upnpService != null)
						{
							upnpService.selectedDevice(DeviceDisplayHelp.getOnFileFlySelectedDevice());
						}
						Intent intent = new Intent(OnlineVideoLoginActivity.this,VideoOnlineActivity.class);
						// The id goes out as a String, so id 3 becomes "3".
						intent.putExtra("url",sites.get(position).getUrl());
						intent.putExtra("id",String.valueOf(sites.get(position).getId()));
						startActivity(intent);
					}
				}
				);
		// The map is only replaced while the loader service is not busy, so a load in progress
		// keeps its map.
		if(!DefaultPackageLoadService.isLoading){
			newPackageLoaderMap = new HashMap<String, DexClassLoader>();	
		}	

		Intent service1 = new Intent(this,DefaultPackageLoadService.class);
		startService(service1);

	}
	private class OnlineVideoBroad extends BroadcastReceiver{

		/**
		 * 类：OnlineVideoBroad
		 * 描述：这个类的作用是监听广播信息
		 */
		private final String TAG_NAME ="OnlineVideoBroad";
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG_NAME, "接收广播信息 开始");
			// A missing "refresh" extra counts as true, so a bare broadcast reloads from the
			// database.
			boolean isUpdate = intent.getBooleanExtra("refresh", true);
			if(!isUpdate){
				LogUtil.i(TAG_NAME, "sites = null");
			}else{
				LogUtil.i(TAG_NAME, "开始更新数据refresh");
				sites = manager.queryAll();
				if(sites!=null) {
					LogUtil.i(TAG_NAME, "sites size:" + String.valueOf(sites.size()));
				}
				LogUtil.i(TAG_NAME, "sites size:" + sites);
				LogUtil.i(TAG_NAME, "dataSetChange(sites)第一次");
				adapter.dataSetChange(sites);
				// The second refresh comes 2 s later, without holding up the UI thread meanwhile.
				videoMenu.postDelayed(new Runnable() {
					@Override
					public void run() {
						LogUtil.i(TAG_NAME, "dataSetChange(sites)第二次");
						adapter.dataSetChange(sites);
					}
				}, 2000);
			}
			LogUtil.i(TAG_NAME, "接收广播信息 结束");		
		}

	}
	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd("OnlineVideoLoginActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * With no device chosen, this opens the device picker and returns false. Otherwise it copies
	 * the device's IP and port into the FileFlyConstants filters and returns true.
	 */
	public boolean selectDevice1() {
		boolean selected;
		if (DeviceDisplayHelp.getOnFileFlySelectedDevice() == null) {
			Intent intent = new Intent();
			intent.setClass(this, DialogDevicesActivity.class);
			startActivity(intent);
			selected = false;
		} else {
			if (DeviceDisplayHelp.getOnFileFlySelectedDevice() != null) {
				FileFlyConstants.IP_FILTER = DeviceDisplayHelp.getOnFileFlySelectedDevice().getIp();
				FileFlyConstants.PORT_FILTER = DeviceDisplayHelp.getOnFileFlySelectedDevice().getPort();
			}
			selected = true;
		}
		return selected;
	}

	@Override
	protected void onResume() {

		//初始化图标
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}

		super.onResume();
		MobclickAgent.onPageStart("OnlineVideoLoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the "info" key that onCreate reads back on recreation.
		outState.putParcelableArrayList("info",(ArrayList) sites);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in init and the binding made in onCreate.
		unregisterReceiver(updataRecive);
		getApplicationContext().unbindService(serviceConnection);
		if(adapter != null && adapter.mbm != null && !adapter.mbm.isRecycled()) {
			adapter.mbm.recycle();
		}
		if(PushVideoWebView.defaultDragBitmap!=null){
			PushVideoWebView.defaultDragBitmap.isRecycled();
		}
		if(defaultPackageLoaderMap !=null && !DefaultPackageLoadService.isLoading){
			defaultPackageLoaderMap = null;
		}	
		if(newPackageLoaderMap !=null && !DefaultPackageLoadService.isLoading){
			newPackageLoaderMap = null;
		}	
	}

	/**
	 * Static, so the maps outlive this activity and are shared with code that reads them through
	 * the class.
	 */
	public static HashMap<String, DexClassLoader> newPackageLoaderMap
					= null; //loaders for the new function packages
	public static HashMap<String, DexClassLoader> defaultPackageLoaderMap
					= null; //loaders used by default


	/**
	 * Copies one asset to savePath/saveName in 7168-byte chunks. Any exception is printed and
	 * swallowed.
	 */
	public static void copy(Context myContext,String ASSETS_NAME,String savePath, String saveName){  
		String filename = savePath + "/" + saveName;  
		File dir = new File(savePath);  
		if (!dir.exists()){//create the target directory if it does not exist
			// mkdir creates only the last path level, so the parent of savePath must already
			// exist.
			dir.mkdir();  
		}  
		try {  
			// An existing target file is never overwritten, so each path is copied at most once.
			if (!(new File(filename)).exists()) {  
				InputStream is = myContext.getResources().getAssets().open(ASSETS_NAME);  
				FileOutputStream fos = new FileOutputStream(filename);  
				byte[] buffer = new byte[7168];  
				int count = 0;  
				while ((count = is.read(buffer)) > 0) {  
					fos.write(buffer, 0, count);  
				}  
				fos.close();  
				is.close();  
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}  
}
