/*
 * Runs UpdateService through Robolectric's service controller. One instance gets the check intent
 * twice, with start ids 1 and 2, and must still report isRunning. A second instance is started
 * with a null intent, as Android does when it restarts a sticky service, and must stop itself.
 */
package com.raltenex.haier.tvrc.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The update check's service, as an app asks it to check for the app's new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	@Test
	public void aSecondStartOrARestartWithoutIntentDoesNotCrashTheService() {
		Intent check = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
				.putExtra("packagename", "com.raltenex.haier.tvrc").putExtra("appID", 1).putExtra("isMain", false);
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, check).create();
		service.startCommand(0, 1);
		service.startCommand(0, 2);
		assertTrue(UpdateService.isRunning);

		UpdateService restarted = Robolectric.buildService(UpdateService.class).create().get();
		// With no intent, the service must stop itself instead of crashing.
		restarted.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
