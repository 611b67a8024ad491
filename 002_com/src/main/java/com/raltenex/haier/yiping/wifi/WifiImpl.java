/*
 * Android service that tracks whether Wi-Fi is usable and tells bound listeners when that changes.
 * A broadcast receiver updates three flags from network-state and Wi-Fi-state broadcasts, and
 * wifiConnected is true only when the network is connected and Wi-Fi is enabled. Clients bind, get
 * the inner Binder, and register through WifiService; publishWifiStatusChangeEvent then notifies
 * all of them under mLock. A router factory wraps UPnP sends so that, while Wi-Fi is down,
 * messages are dropped and listeners are notified instead.
 */
package com.raltenex.haier.yiping.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.android.AndroidUpnpServiceConfiguration;
import org.teleal.cling.android.AndroidWifiSwitchableRouter;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.spi.UpnpStream;

public class WifiImpl extends Service {
	
	/**
	 * Returned by onBind, so bound clients reach the listener list only through this object.
	 */
	protected Binder binder = new Binder();

	private WifiManager wifiManager  = null;
	private ConnectivityManager connectivityManager  = null;
	/**
	 * Read and changed only while holding mLock; a listener must not add or remove listeners
	 * inside a callback, since the lock is reentrant and the for-each loop would then throw
	 * ConcurrentModificationException.
	 */
	private List<WifiStatusChangeListener> wifiStatusListeners = new ArrayList<WifiStatusChangeListener>();
	private final Object mLock = new Object();
	
	private BroadcastReceiver wifiStausReceiver = new WifiStatusReceiver();
	
	/**
	 * Static and public, so other code can read the last computed state without binding.
	 */
	public static boolean wifiConnected = false;
	private boolean networkConnected = false;
	private boolean wifiEnabled = false; 
	// 1: connection lost, 2: wifi turned off
	private int wifiDisConnectedReason;
	
	protected class Binder extends android.os.Binder implements WifiService, WifiStatusChangeListener {

		public void addWifiStatusListener(WifiStatusChangeListener listener){
			synchronized (mLock) {
				WifiImpl.this.wifiStatusListeners.add(listener);				
			}
		}
		
		public void removeWifiStatusListener(WifiStatusChangeListener listener){
			synchronized (mLock) {
				WifiImpl.this.wifiStatusListeners.remove(listener);
			}			
		}
		
		@Override
		public void onWifiConnected() {
		}
		
		@Override
		public void onWifiDisConnected(int reason) {			
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.wifiManager = ((WifiManager) getSystemService(Context.WIFI_SERVICE));
		this.connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		initWifiStatus();
		registerWifiMonitor();
	}

	@Override
	public void onDestroy() {
		if(wifiStausReceiver != null)
			unregisterReceiver(wifiStausReceiver);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/**
	 * Sends one callback per listener with the current state, carrying the stored reason when
	 * disconnected.
	 */
	public void publishWifiStatusChangeEvent(){
		synchronized (mLock) {
			for(WifiStatusChangeListener listener : wifiStatusListeners){
				if(wifiConnected)
					listener.onWifiConnected();
				else
					listener.onWifiDisConnected(wifiDisConnectedReason);				
			}
		}
	}
	
	private void registerWifiMonitor(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(wifiStausReceiver, intentFilter);			
	}
	
	protected AndroidUpnpServiceConfiguration createConfiguration(WifiManager wifiManager) {
		return new AndroidUpnpServiceConfiguration(wifiManager);
	}

	/**
	 * Each overridden send or broadcast checks wifiConnected first; while it is false the message
	 * is dropped and listeners are notified on every attempt.
	 */
	protected AndroidWifiSwitchableRouter createRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, WifiManager wifiManager, ConnectivityManager connectivityManager) {
		return new AndroidWifiSwitchableRouter(configuration, protocolFactory, wifiManager, connectivityManager) {
			public synchronized void send(OutgoingDatagramMessage msg) {
				if(wifiConnected)
					super.send(msg);
				else
					publishWifiStatusChangeEvent();
			}
			
			// Callers get null when Wi-Fi is down, the same as an empty response.
			public synchronized StreamResponseMessage send(StreamRequestMessage msg) {
				StreamResponseMessage result = null;
				if(wifiConnected)
					result = super.send(msg);
				else
					publishWifiStatusChangeEvent();
				
				return result;
			}
			
			public synchronized void broadcast(byte[] bytes) {
				if(wifiConnected)
					super.broadcast(bytes);
				else
					publishWifiStatusChangeEvent();
			}
			
			// Handles each incoming stream synchronously on the configuration's sync protocol
			// executor.
			public void received(UpnpStream upnpStream) {
				getConfiguration().getSyncProtocolExecutor().execute(upnpStream);
			}			
		};
	}
	
	/**
	 * Called from onCreate before any client can bind, so this first publish reaches an empty
	 * list. When Wi-Fi is off, reason 2 wins even if the network is also down.
	 */
	private void initWifiStatus() {
		networkConnected = isNetworkConnected();
		wifiEnabled = wifiManager.isWifiEnabled();
		if (networkConnected == true && wifiEnabled == true)
			wifiConnected = true;
		else {
			wifiConnected = false;
			if (wifiEnabled == false)
				wifiDisConnectedReason = 2;
			else if (networkConnected == false)
				wifiDisConnectedReason = 1;
		}
		publishWifiStatusChangeEvent();		
	}
	
	/**
	 * Checks the active network whatever its type, so a connected mobile network also counts here.
	 */
	private boolean isNetworkConnected(){
		if(connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) 
    			return true;
		}
		return false;		
	}
	
	private class WifiStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Acts only when the connected state flips; a connection also marks Wi-Fi as enabled.
			if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if(networkConnected != networkInfo.isConnected()){
					if(networkInfo.isConnected()){
						networkConnected = true;
						wifiEnabled = true;
					} else {
						networkConnected = false;
						wifiDisConnectedReason = 1;
					}					
				}
			} else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);

				// Intermediate states such as enabling, disabling or unknown return early and
				// leave the status as it was.
				if(wifiState == WifiManager.WIFI_STATE_DISABLED || wifiState == WifiManager.WIFI_STATE_ENABLED){
					if(wifiState == WifiManager.WIFI_STATE_ENABLED && wifiEnabled != true){
						wifiEnabled = true;
					} else if(wifiState == WifiManager.WIFI_STATE_DISABLED && wifiEnabled == true){
						wifiEnabled = false;
						networkConnected = false;
						wifiDisConnectedReason = 2;
					}
				} else
					return;
			}
			
			// Listeners hear only real changes: for example, turning Wi-Fi off clears both flags
			// and sets reason 2, so a status that was true becomes false and is published once.
			boolean newStatus = (networkConnected & wifiEnabled);
			
			if(newStatus != wifiConnected){
				wifiConnected = (networkConnected & wifiEnabled);
				publishWifiStatusChangeEvent();
			}
			
		}
	}

	public boolean isWifiConnected() {
		return wifiConnected;
	}

	public int getWifiDisConnectedReason() {
		return wifiDisConnectedReason;
	}
}
