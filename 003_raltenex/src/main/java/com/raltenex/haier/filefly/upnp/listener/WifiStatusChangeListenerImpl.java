/*
 * Turns Wi-Fi connect and disconnect callbacks into long toasts built from string resources of the
 * given activity.
 */
package com.raltenex.haier.filefly.upnp.listener;

import android.app.Activity;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.upnp.WifiStatusChangeListener;

/**
 * Shows a toast when the Wi-Fi connection is established or lost.
 */
public class WifiStatusChangeListenerImpl implements WifiStatusChangeListener {
	private Activity activity;

	public WifiStatusChangeListenerImpl(Activity act) {
		activity = act;
	}

	public void onWifiConnected() {
		// Toasts must be shown from the activity's UI thread, so both callbacks post through
		// runOnUiThread and may be called from any thread.
		activity.runOnUiThread( new Runnable(){
            @Override
			public void run(){
                Toast.makeText(activity, activity.getResources().getString(R.string.wifi_connected), Toast.LENGTH_LONG).show();
			}
            });
	}

	public void onWifiDisConnected(int time) {
		activity.runOnUiThread( new Runnable(){
            @Override
			public void run(){
                Toast.makeText(activity, activity.getResources().getString(R.string.wifi_disconnected), Toast.LENGTH_LONG).show();
			}
            });        
		    
	}
}
