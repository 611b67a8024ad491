/*
 * Records Wi-Fi connectivity in DeviceDisplayHelp.isConnectStatus. DeviceDisplayHelp.toastStatus
 * (1 connected, 2 disconnected) ensures the "wifi connected" toast appears only once per change of
 * state.
 */
package com.raltenex.haier.tvrc.ui.activity;

import android.app.Activity;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.utils.upnp.WifiStatusChangeListener;

public class WifiStatusChangeListenerImpl implements WifiStatusChangeListener {

    private boolean status = true;
    private Activity activity;

    public WifiStatusChangeListenerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onWifiConnected() {
        status = false;
        DeviceDisplayHelp.isConnectStatus = true;
        // For a connection, toastStatus is set inside the UI runnable. A second event arriving
        // before that runnable runs can therefore post another toast.
        if(DeviceDisplayHelp.toastStatus!=1){
        	activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				DeviceDisplayHelp.toastStatus=1;
    				Toast.makeText(activity,
    						activity.getResources().getString(R.string.wifi_connected),
    						Toast.LENGTH_SHORT).show();
    			}
    		});
        }
        
    }

    @Override
    public void onWifiDisConnected(int pid) {
        status = false;
        DeviceDisplayHelp.isConnectStatus = false;
        if(DeviceDisplayHelp.toastStatus!=2){
        	// For a disconnection, the flag is set before posting, and the posted runnable does
        	// nothing.
        	DeviceDisplayHelp.toastStatus=2;
        	activity.runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    			}
    		});

        }
        
    }

}
