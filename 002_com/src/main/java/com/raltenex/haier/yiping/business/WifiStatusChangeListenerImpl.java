/*
 * Shows a long toast with the matching string resource when Wi-Fi connects or disconnects. Each
 * toast is posted through runOnUiThread, so these events may be delivered from a background
 * thread. The activity passed in is held for the lifetime of the listener.
 */
package com.raltenex.haier.yiping.business;

import android.app.Activity;
import android.widget.Toast;

import com.raltenex.haier.yiping.R;
import com.raltenex.haier.yiping.wifi.WifiStatusChangeListener;

public class WifiStatusChangeListenerImpl implements WifiStatusChangeListener {

	private Activity activity;

	public WifiStatusChangeListenerImpl(Activity act) {
		this.activity = act;
	}

	public void onWifiConnected() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.wifi_connected),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public void onWifiDisConnected(int code) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.wifi_disconnected),
						Toast.LENGTH_LONG).show();
			}
		});
	}

}
