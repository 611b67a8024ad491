/*
 * Sets up and tears down each test's environment. start must run first: it brings up StandInTv,
 * aims the app's SSDP at the TV's loopback port through system properties, reports Wi-Fi
 * connected, installs a media-store provider, and creates the UPnP and Jetty services so that
 * bindService hands out their binders. stop undoes all of this, including the app's statics, which
 * would otherwise carry over into the next test. In between, tests launch the main screen with the
 * start helpers, add files with media, drive views with the touch helpers, and use await to run
 * the main looper while background threads answer.
 */
package com.raltenex.haier.filefly.ui.activity.local.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.SeekBar;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.constants.FileFlyConstants;
import com.raltenex.haier.filefly.httpServer.JettyService;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.filefly.upnp.model.DeviceDisplayHelp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import standin.tv.StandInTv;

/**
 * What the media sharing app's tests share: the stand-in TV on loopback with SSDP pointed at it,
 * Wi-Fi up, the phone's media store (rows the test puts in, files in a folder of its own), the
 * app's UPnP and file-server services bound as Android binds them (one binder each), and the main
 * screen started as the remote starts it.
 */
final class FileFlyRun {
	final StandInTv tv = new StandInTv(0, 0);
	final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<RaltenexUpnpServiceImpl> upnp;
	private ServiceController<JettyService> jetty;
	private File folder;
	private TestMediaStore store;

	void start() throws IOException {
		tv.start();
		// These are set before the UPnP service below is created, so discovery goes to the TV's
		// SSDP port on loopback.
		System.setProperty("upnp.ssdp.address", "127.0.0.1");
		System.setProperty("upnp.ssdp.port", String.valueOf(tv.ssdpPort()));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported connected both for its type and as the active network, whichever of
		// the two the app asks about.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		store = Robolectric.setupContentProvider(TestMediaStore.class, "media");
		folder = Files.createTempDirectory("filefly").toFile();

		upnp = Robolectric.buildService(RaltenexUpnpServiceImpl.class).create();
		// Each service is created once and its onBind result registered, so every bindService for
		// that intent returns the same binder and the app and the test share one instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, RaltenexUpnpServiceImpl.class),
				new ComponentName(app, RaltenexUpnpServiceImpl.class), upnp.get().onBind(null));
		jetty = Robolectric.buildService(JettyService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, JettyService.class),
				new ComponentName(app, JettyService.class), jetty.get().onBind(null));
	}

	void stop() {
		if (jetty != null) {
			((JettyService.JettyServerBinder) jetty.get().onBind(null)).stopServer(null);
			upnp.destroy();
		}
		tv.stop();
		System.clearProperty("upnp.ssdp.address");
		System.clearProperty("upnp.ssdp.port");
		// what one run leaves in the app's statics
		RaltenexUpnpServiceBinder.onSelectedDevice = null;
		FileFlyConstants.IP_FILTER = null;
		FileFlyConstants.PORT_FILTER = 0;
		FileFlyConstants.KEEPALIVE = true;
		DeviceDisplayHelp.clear();
		if (store != null) {
			store.shutdown();
		}
		if (folder != null) {
			// Deletes every file media() put there; the folder holds no subfolders, so it is empty
			// afterwards and can be removed.
			for (File f : folder.listFiles()) {
				f.delete();
			}
			folder.delete();
		}
	}

	/** As the remote starts it: the TV it controls (its address and UPnP port), parcelled across apps in a Bundle. */
	FileFlyMainActivity startedByTheRemote() {
		DeviceDisplay device = new DeviceDisplay();
		device.setIp("127.0.0.1");
		device.setPort(tv.httpPort());
		device.setTvService("tvdevice");
		device.setStatus(DeviceDisplay.Status.CONNECTED, true);
		Parcel parcel = Parcel.obtain();
		device.writeToParcel(parcel, 0);
		// The parcel is rewound before reading, otherwise createFromParcel would start past the
		// written data; the screen gets a copy made by CREATOR, as it would when the device
		// crosses from another app.
		parcel.setDataPosition(0);
		Bundle bundle = new Bundle();
		bundle.putParcelable("DeviceDisplay", DeviceDisplay.CREATOR.createFromParcel(parcel));
		parcel.recycle();
		return Robolectric.buildActivity(FileFlyMainActivity.class, mainIntent().putExtras(bundle)).setup().get();
	}

	FileFlyMainActivity startedWithoutTheTv() {
		// Starts without the DeviceDisplay extra, so the screen is given no TV.
		return Robolectric.buildActivity(FileFlyMainActivity.class, mainIntent()).setup().get();
	}

	private static Intent mainIntent() {
		return new Intent("android.intent.action.VIEW").setComponent(
				new ComponentName("com.raltenex.haier.filefly", FileFlyMainActivity.class.getName()));
	}

	/** The main screen with the stand-in TV's renderer selected. */
	FileFlyMainActivity withTheTvSelected() {
		FileFlyMainActivity main = startedByTheRemote();
		// Selection does not happen at once; await runs the looper until the binder's static
		// selection is set and fails the test after 15 s.
		assertTrue("no TV selected", await(() -> RaltenexUpnpServiceBinder.onSelectedDevice != null));
		return main;
	}

	/**
	 * A tab of the main screen, started from the intent the main screen gave it (Robolectric's tab
	 * host keeps a tab's intent and starts nothing).
	 */
	static <T extends Activity> T tab(FileFlyMainActivity main, String tag, Class<T> type) {
		// The tab host's shadow gives the spec for the tag, and the spec's own shadow gives its
		// content intent.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(main.getTabHost())).getSpecByTag(tag));
		return Robolectric.buildActivity(type, spec.getContentAsIntent()).setup().get();
	}

	/** A file of the phone's media store: its row (the store's columns for it) and its bytes. */
	File media(String kind, String name, String mimeType, int size) throws IOException {
		File file = new File(folder, name);
		// Writes size bytes, so the _size column matches the file on disk.
		Files.write(file.toPath(), new byte[size]);
		ContentValues row = new ContentValues();
		row.put("_data", file.getAbsolutePath());
		row.put("_display_name", name);
		// title is the name up to its first dot, so "song one.mp3" gives "song one"; a name
		// without a dot throws here.
		row.put("title", name.substring(0, name.indexOf('.')));
		row.put("_size", size);
		row.put("mime_type", mimeType);
		// date_modified is kept in seconds, while lastModified is in ms.
		row.put("date_modified", file.lastModified() / 1000);
		// kind picks the table: audio, video or images.
		app.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), row);
		return file;
	}

	/** Drags a row out of a media list (MyListView): a long press on it, then down and off. */
	static void dragOut(ListView list, int row) throws InterruptedException {
		// getChildAt counts only visible children, so the row is offset by the first visible
		// position.
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		float x = view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// the list times the press on both clocks: the looper's (the long press) and the wall's
		Thread.sleep(ViewConfiguration.getLongPressTimeout() + 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		long now = SystemClock.uptimeMillis();
		// A move 60 px down and an up at that point finish the drag off the row; both carry the
		// original down time, so they form one gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x, y + 60, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x, y + 60, 0));
	}

	/** A tap on a row of a media list (MyListView): down and up at once. */
	static void tap(ListView list, int row) {
		View view = list.getChildAt(row - list.getFirstVisiblePosition());
		float x = view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up carry the same time, far under the long-press timeout, so the list sees a
		// tap and not the start of a drag.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A touch on a seek bar let go at its middle. */
	static void letGoAtHalf(SeekBar bar) {
		// x is the middle of the track inside the padding; a width of 200 with 10 px on each side
		// gives 10 + 180/2 = 100.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		float y = bar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Runs the main looper, its clock in step with the wall's, until done (at most 15 s); whether it got done. */
	static boolean await(BooleanSupplier done) {
		// The deadline is on wall time, so conditions that wait on real threads such as network
		// answers still get up to 15 s.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Each round advances the looper 20 ms and then sleeps 20 ms of wall time, keeping
			// timers posted to the looper roughly in step with real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not done.
				return false;
			}
		}
	}

	static String awaitToast() {
		assertTrue("no message", await(() -> ShadowToast.getLatestToast() != null));
		// This is the latest toast of the whole run, so a toast shown earlier counts unless
		// ShadowToast was reset first.
		return ShadowToast.getTextOfLatestToast();
	}
}
