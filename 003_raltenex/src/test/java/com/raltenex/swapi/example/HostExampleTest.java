/*
 * Runs the provider end to end against a StandInTv on loopback. SSDP is pointed at the TV through
 * system properties, a local HttpServer serves a 1000-byte clip, and Robolectric reports Wi-Fi as
 * connected. The first test drives HostExample through search, key delivery, playback and stop,
 * polling the TV's recorded state with await. The second test connects a RaltenexServiceClient
 * twice by name without running a search.
 */
package com.raltenex.swapi.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltenex.swapi.RaltenexServiceClient;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.teleal.cling.DefaultUpnpServiceConfiguration;
import org.teleal.cling.UpnpService;
import org.teleal.cling.UpnpServiceImpl;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import skyworth.device.SkyworthKeyMap.SkyworthKey;
import standin.tv.StandInTv;

/** The service provider loaded as a host loads it, with the stand-in as the TV its code is written for. */
@RunWith(RobolectricTestRunner.class)
public class HostExampleTest {
	// the provider reads the TV's description from port 49153 and its renderer's from 49152
	private final StandInTv tv = new StandInTv(0, 49153, 49152);
	// the address played: 1000 bytes
	private HttpServer media;

	@After
	public void stop() {
		tv.stop();
		// Only the first test creates media, hence the null check.
		if (media != null) media.stop(0);
		// These properties are process-wide, so clearing them keeps them from carrying into later
		// tests.
		System.clearProperty("upnp.ssdp.address");
		System.clearProperty("upnp.ssdp.port");
	}

	@Test
	public void theSearchFindsTheTvAKeyReachesItAndAnAddressPlaysOnItAndStops() throws Exception {
		tv.setManufacturer("Skyworth");
		tv.start();
		System.setProperty("upnp.ssdp.address", "127.0.0.1");
		System.setProperty("upnp.ssdp.port", String.valueOf(tv.ssdpPort()));
		// Port 0 lets the system pick a free port, which the address below reads back from
		// getAddress().
		media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		media.createContext("/clip.mp4", ex -> {
			// Content-Length 1000 followed by exactly 1000 zero bytes is what lets the test later
			// require fetchedBytes() == 1000 and fetchStatus() == 200.
			ex.sendResponseHeaders(200, 1000);
			ex.getResponseBody().write(new byte[1000]);
			ex.close();
		});
		media.start();
		String address = "http://127.0.0.1:" + media.getAddress().getPort() + "/clip.mp4";
		// on Wi-Fi: the provider's router sends nothing without it
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A thread-safe list, because the test reads it while onNewSP adds to it.
		List<String> found = new CopyOnWriteArrayList<>();
		HostExample host = new HostExample(RuntimeEnvironment.getApplication(), SkyworthKey.KEY_MENU, address) {
			@Override
			public void onNewSP(String name) {
				found.add(name);
				super.onNewSP(name);
			}
		};
		host.search();
		await("no key", () -> "Menu".equals(tv.lastKey()));
		assertTrue(found.contains("Stand-in TV:127.0.0.1"));
		// Both parts must hold at once: the whole clip fetched and the transport reporting
		// PLAYING.
		await("not played", () -> tv.fetchedBytes() == 1000 && "PLAYING".equals(tv.transportState()));
		assertEquals(address, tv.transportUri());
		assertEquals(200, tv.fetchStatus());
		host.stop();
		await("not stopped", () -> "STOPPED".equals(tv.transportState()));
	}

	@Test
	public void aTvConnectedToByItsAddressIsConnectedToAgainWithoutASearch() throws Exception {
		tv.start();
		UpnpService upnp = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration());
		try {
			RaltenexServiceClient client = new RaltenexServiceClient("raltenex", upnp, null);
			assertTrue(client.connectSP("Stand-in TV:127.0.0.1", 3000));
			// now a TV the client knows
			assertTrue(client.connectSP("Stand-in TV:127.0.0.1", 3000));
		} finally {
			// In finally, so the UPnP service shuts down even when an assertion fails.
			upnp.shutdown();
		}
	}

	/**
	 * Checks done, then sleeps 20 ms, repeating until done is true. Once 15 s have passed, the
	 * next check that is still false fails with the given message. For example, a condition that
	 * turns true after 100 ms returns after about five sleeps.
	 */
	private static void await(String message, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue(message, System.currentTimeMillis() < end);
		}
	}
}
