/*
 * A plain stand-in of Umeng's update agent (an outside update service, not rebuilt here): it finds
 * no update, so the program goes on as with an up-to-date version.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

    public static void update(Context context) {
        Log.d("UmengUpdateAgent", "update: no update found");
    }
}
