/*
 * Process-wide application object that, when created, records itself as the singleton, opens the
 * private "LOCATION" preferences, builds the Baidu location and geofence clients, fetches the
 * vibrator service and initialises a LoadSSCKey with the package name. Other components share
 * state through it: static playback fields, a duplicate-free list of device-selected listeners, a
 * UPnP service they store and read back, and a Handler supplied through setMainActHandler.
 * notifyShowDeviceSelectedDialog only posts its message once that handler has been set.
 */
package com.raltenex.haier.filefly.application;

import android.app.Application;
import android.app.Service;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.constants.FileFlyConstants;
import com.raltenex.haier.filefly.listener.DeviceSelectedListener;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.galdarix.tvcae.LoadSSCKey;

import java.util.ArrayList;
import java.util.List;

public class FileFlyApplication extends Application{
	/**
	 * Starts true, so isSelected() reports true until setSelected is called.
	 */
	private boolean isSelected = true;
	private static FileFlyApplication sInstance;
	private SharedPreferences sp;
    private final String LOCATION = "LOCATION";  
    public LocationClient mLocationClient;  
    public GeofenceClient mGeofenceClient;  
    public TextView mLocationResult, logMsg,trigger,exit;  
    public ImageView loadimage;
    public Vibrator mVibrator; 
    public static int MusicMode = 1;
    public static MediaInfoModel infoModel = null;
    public static boolean isSideShow = false;
    public static boolean seekInfo = true;
    public static boolean seekto = true;
    public static int seekProgress = 0;
	private LoadSSCKey key;
	private RaltenexUpnpServices upnpService;
    
	public LoadSSCKey getKey() {
		return key;
	}
	/**
	 * Returns null until onCreate has run and stored the instance.
	 */
	public static synchronized FileFlyApplication getInstance() {
		return sInstance;
	}
	
	public static MediaInfoModel getInfoModel() {
		return infoModel;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	
	private List<DeviceSelectedListener> deviceSelectedListeners=new ArrayList<DeviceSelectedListener>();
	
	/**
	 * Hands out the live list itself, so callers see and change the same listeners.
	 */
	public List<DeviceSelectedListener> getDeviceSelectedListeners() {
		return deviceSelectedListeners;
	}
	
	public void addDeviceSelectedListener(DeviceSelectedListener deviceSelectedListene) {

		// contains compares with equals, so a listener already present is not added a second time.
		if(!deviceSelectedListeners.contains(deviceSelectedListene))
		{
			deviceSelectedListeners.add(deviceSelectedListene);
		}
		
	}
	
    public void notifyShowDeviceSelectedDialog() {
		// With no handler set, the request is dropped without any message.
		if(handler!=null){
			handler.sendEmptyMessage(FileFlyConstants.NOTIFY_DEVICE_SELECTED_DIALOG);
		}
    }
	private Handler handler;
	public void setMainActHandler(Handler hand){
		this.handler=hand;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The singleton is stored first, before the clients and key are built.
		sInstance = this;
		sp = getSharedPreferences(LOCATION, MODE_PRIVATE);
		mLocationClient = new LocationClient(this);     //声明LocationClient类  
	    mGeofenceClient = new GeofenceClient(getApplicationContext());  
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);

		// InitKey is called only after SetPackageName has supplied the package name.
		key = new LoadSSCKey();
		key.SetPackageName(getPackageName());
		key.InitKey();
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public RaltenexUpnpServices getUpnpService() {
		return upnpService;
	}
	public void setUpnpService(RaltenexUpnpServices upnpService) {
		this.upnpService = upnpService;
	}

	
}
