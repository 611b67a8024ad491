/*
 * Checks that a plain launcher start with no DeviceDisplay extra asks the user to pick a device
 * and starts no other activity.
 */
package com.raltenex.haier.yiping.ui.activity.yipingmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.raltenex.haier.yiping.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YiPingMainActivityTest {

    @Test
    public void startedFromTheLauncherWithoutATvAsksForOneAndOpensNoPlayer() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        YiPingMainActivity activity = Robolectric.buildActivity(YiPingMainActivity.class, launch).setup().get();

        // Read right after setup with no waiting, so the device_select toast must be shown during
        // setup itself.
        assertEquals(activity.getString(R.string.device_select), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
