package com.raltenex.haier.filefly.tools;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

import com.raltenex.haier.filefly.R;

public class SDCardTools {

    /**
     * Checks whether external storage is mounted and shows a toast if it is not.
     */
    public static boolean sdCardCheck(Activity activity) {
        String state = Environment.getExternalStorageState();
        // Any state other than mounted, including read-only, counts as unavailable and shows the
        // toast.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
                return true;
        } else {
            Toast.makeText(activity, R.string.sd_card_unavailable,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
