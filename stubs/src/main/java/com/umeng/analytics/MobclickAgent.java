/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent). The served jars lack
 * updateOnlineConfig, so this stand-in holds the six methods that the program calls. Analytics is
 * an outside service that is not rebuilt here: the calls are accepted and logged, nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void updateOnlineConfig(Context context) {
        log("updateOnlineConfig", context);
    }

    public static void onResume(Context context) {
        log("onResume", context);
    }

    public static void onPause(Context context) {
        log("onPause", context);
    }

    public static void onPageStart(String page) {
        log("onPageStart", page);
    }

    public static void onPageEnd(String page) {
        log("onPageEnd", page);
    }

    private static void log(String event, Object what) {
        // Calls are logged only after setDebugMode(true) and otherwise do nothing, while Umeng's
        // agent records them as sessions and page views to report.
        if (debugMode) {
            Log.d(TAG, event + " " + what);
        }
    }
}
