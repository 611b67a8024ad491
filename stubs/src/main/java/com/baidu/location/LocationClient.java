/*
 * A stand-in of the Baidu location SDK (an outside SDK that no registry serves): only the classes
 * and members that the program calls, written from its callers. There is no GPS here, so the
 * location comes from a setting: the system property baidu.location holds
 * "province,city,district" (for example 四川省,成都市,武侯区). start() delivers one location to the
 * registered listeners on the main looper (they show toasts and set views): type 161 with the
 * address from the setting, or, when the setting is missing or blank, type 162 with no address,
 * which the callers treat as a failed fix. An empty part of the setting is delivered as null.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String TAG = "LocationClient";
    private static final String SETTING = "baidu.location";
    private static final int LOC_TYPE_FIX = 161;
    private static final int LOC_TYPE_FAILED = 162;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is kept but never read: unlike the Baidu client, which tunes its fix with
        // mode, coordinate type, timeout and address flag, this one delivers the same
        // setting-based location whatever is set.
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts the client; the location follows on the main looper unless stop() comes first. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver(locationFromSetting());
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private void deliver(BDLocation location) {
        Log.i(TAG, "location " + location.getLocType() + ": " + location.getProvince() + ","
                + location.getCity() + "," + location.getDistrict());
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static BDLocation locationFromSetting() {
        String setting = System.getProperty(SETTING);
        if (setting == null || setting.trim().isEmpty()) {
            return new BDLocation(LOC_TYPE_FAILED, null, null, null);
        }
        String[] parts = setting.split(",", -1);
        return new BDLocation(LOC_TYPE_FIX, part(parts, 0), part(parts, 1), part(parts, 2));
    }

    private static String part(String[] parts, int index) {
        if (index >= parts.length || parts[index].trim().isEmpty()) {
            return null;
        }
        return parts[index].trim();
    }
}
