/*
 * Reports whether external storage is mounted and tells the user with a short toast when it is
 * not.
 */
package com.raltenex.haier.tvrc.utils;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.raltenex.haier.tvrc.R;

public class SDCardTools {
    /**
     * check sdcard; shows a toast when it is not mounted
     */
    public static boolean sdCardCheck(Activity activity) {
        boolean exist = false;
        // Only MEDIA_MOUNTED counts, so a read-only mount or any other state shows the toast and
        // returns false.
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            exist = true;
        } else {
            Toast.makeText(activity, R.string.sd_card_unavailable, Toast.LENGTH_SHORT).show();
        }
        return exist;
    }
}
