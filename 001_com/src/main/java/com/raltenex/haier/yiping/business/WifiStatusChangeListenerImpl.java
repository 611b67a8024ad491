/*
 * Shows a long toast for the Activity given at construction whenever Wi-Fi connects or
 * disconnects.
 */
package com.raltenex.haier.yiping.business;

import android.app.Activity;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.yiping.wifi.WifiStatusChangeListener;

public class WifiStatusChangeListenerImpl implements WifiStatusChangeListener{

	private Activity activity;

	public WifiStatusChangeListenerImpl(Activity act){
		this.activity = act;
	}
	@Override
	public void onWifiConnected() {
		// runOnUiThread allows the callback to arrive on any thread while the toast is shown on
		// the activity's UI thread.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, activity.getResources().getString(R.string.wifi_connected),Toast.LENGTH_LONG).show();
			}
		});
		
	}

	@Override
	public void onWifiDisConnected(int status) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(activity, activity.getResources().getString(R.string.wifi_disconnected),Toast.LENGTH_LONG).show();
			}
		});
	}

}
