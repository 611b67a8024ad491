package com.raltenex.swapi.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import skyworth.device.SkyworthKeyMap.SkyworthKey;
import standin.tv.StandInTv;

/** The service provider loaded as a host loads it. */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {
	// the provider fetches a TV's description from port 49153, as its code says
	private final StandInTv tv = new StandInTv(0, 49153);

	@After
	public void stop() {
		tv.stop();
	}

	@Test
	public void aKeyPressedThroughTheProviderReachesTheTv() throws Exception {
		tv.start();
		// on Wi-Fi: the provider's router sends nothing without it
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		new HostExample(RuntimeEnvironment.getApplication(), SkyworthKey.KEY_MENU).pressOn("TV:127.0.0.1");
		for (long end = System.currentTimeMillis() + 15000; !"Menu".equals(tv.lastKey()); Thread.sleep(20)) {
			assertTrue("no key", System.currentTimeMillis() < end);
		}
	}
}
