/*
 * Robolectric tests of the main screen, each run through a FileFlyRun that brings StandInTv up on
 * loopback before the test and tears everything down after. Most tests start the screen as the
 * remote app would and wait until the TV's media renderer is the selected device. They then act on
 * it: they pick it in the device dialog, delete it, cut Wi-Fi or open the online video tab. The
 * checks read the binder's static selection, the list adapter, the toasts and dialogs Robolectric
 * records, what the TV says it was sent, and the IBS_MR_DEVICES table of mediarender.db.
 */
package com.raltenex.haier.filefly.ui.activity.local.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.widget.ListView;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.listener.DeviceSelectedListener;
import com.raltenex.haier.filefly.ui.activity.local.musicList.FileFlyMusicListActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolist.OnlineVideoListActivity;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The media sharing app's main screen as the remote starts it, with the stand-in TV: the TV's
 * renderer found, stored and selected; the device dialog; a stored device deleted; Wi-Fi lost; a
 * start without the TV; the online video tab with no EPG server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FileFlyMainActivityTest {
	private final FileFlyRun run = new FileFlyRun();

	@Before
	public void start() throws Exception {
		run.start();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void theTvsRendererIsFoundStoredSelectedAndKeptAlive() {
		FileFlyMainActivity main = run.withTheTvSelected();

		// The remote passes only the TV's address and port; the device selected must be the
		// renderer found there, matched by its UDN.
		DeviceDisplay selected = RaltenexUpnpServiceBinder.onSelectedDevice;
		assertEquals(run.tv.rendererUdn(), selected.getDevice().getIdentity().getUdn().getIdentifierString());
		assertEquals(selected, main.onSelectedDevice);
		assertEquals(List.of("Haier Smart DLNA: 127.0.0.1 127.0.0.1"), stored());
		// Keep-alives reach the TV after selection and not at once, so this waits up to await's 15
		// s for the first.
		assertTrue("no keep-alive", FileFlyRun.await(() -> run.tv.keepAlives() > 0));
	}

	@Test
	public void aDevicePickedInTheDialogIsSelectedAndGetsWhatItPlays() {
		FileFlyMainActivity main = run.withTheTvSelected();
		// The listener is added before the click so that every notice the click causes is
		// recorded, in order.
		List<String> told = listen(main);

		ListView rows = deviceDialog(main).getListView();
		// Row 0 is the only row, since deviceDialog returns only once the list has exactly one
		// child.
		rows.performItemClick(rows.getChildAt(0), 0, 0);

		// Waits for the protocol info notice; the first notice recorded must still be "selected",
		// so selection is announced before the sink protocols arrive.
		assertTrue("no protocol info", FileFlyRun.await(() -> told.contains("protocol info")));
		assertEquals("selected", told.get(0));
		DeviceDisplay picked = main.listAdapter.getItem(0);
		assertEquals(picked, RaltenexUpnpServiceBinder.onSelectedDevice);
		// The picked display now carries the TV's sink protocol list, which must include MP3 over
		// HTTP GET.
		assertTrue(picked.getSinkProtocolInfos().toString().contains("http-get:*:audio/mpeg:*"));
	}

	@Test
	public void aStoredDeviceDeletedWhileItsTvIsOffLeavesTheListAndTheDatabase() {
		FileFlyMainActivity main = run.withTheTvSelected();
		// The TV goes silent after selection, so the delete below is made for a device that no
		// longer answers.
		run.tv.stop();

		ListView rows = deviceDialog(main).getListView();
		rows.getChildAt(0).findViewById(R.id.delete_imgbtn).performClick();
		// The delete button asks for confirmation first; the positive button of the latest alert
		// dialog gives it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// Deleting the selected device must empty the adapter, its row in mediarender.db and the
		// binder's static selection.
		assertTrue("row still listed", FileFlyRun.await(() -> main.listAdapter.getCount() == 0));
		assertEquals(List.of(), stored());
		assertNull(RaltenexUpnpServiceBinder.onSelectedDevice);
	}

	@Test
	public void withWifiLostNoUpnpMessageGoesOutAndTheScreenSaysSo() throws Exception {
		// A single 4000-byte song gives the music tab exactly one row to drag.
		run.media("audio", "song.mp3", "audio/mpeg", 4000);
		FileFlyMainActivity main = run.withTheTvSelected();
		FileFlyMusicListActivity list = FileFlyRun.tab(main, "music", FileFlyMusicListActivity.class);
		assertTrue("no rows", FileFlyRun.await(() -> list.getListView().getChildCount() == 1));

		// The broadcast Android sends when Wi-Fi turns off; the app must answer it with the
		// wifi_disconnected toast.
		run.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
				WifiManager.WIFI_STATE_DISABLED));

		assertEquals(main.getString(R.string.wifi_disconnected), FileFlyRun.awaitToast());
		// Dialogs already shown are counted, so the wait below accepts only a dialog opened by the
		// drag that has since closed.
		int dialogs = ShadowDialog.getShownDialogs().size();
		FileFlyRun.dragOut(list.getListView(), 0);
		assertTrue("push not over", FileFlyRun.await(() -> ShadowDialog.getShownDialogs().size() > dialogs
				&& !ShadowDialog.getLatestDialog().isShowing()));
		// The TV must have received no SetAVTransportURI, and its transport URI must still be
		// empty.
		assertFalse(run.tv.invocations().contains("AVTransport#SetAVTransportURI"));
		assertEquals("", run.tv.transportUri());
	}

	@Test
	public void startedWithoutTheTvItFindsItButTakesNoneAndAsksForOne() throws Exception {
		run.media("audio", "song.mp3", "audio/mpeg", 4000);
		List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Errors thrown on any thread are collected rather than ending the run; the list must stay
		// empty, and the previous handler is put back in finally.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			FileFlyMainActivity main = run.startedWithoutTheTv();
			// The TV is found by search, so the registry fills; with no device passed in, though,
			// nothing gets selected.
			assertTrue("TV not found", FileFlyRun.await(() -> main.upnpService != null
					&& !main.upnpService.getRegistry().getRemoteDevices().isEmpty()));
			FileFlyMusicListActivity list = FileFlyRun.tab(main, "music", FileFlyMusicListActivity.class);
			assertTrue("no rows", FileFlyRun.await(() -> list.getListView().getChildCount() == 1));

			FileFlyRun.dragOut(list.getListView(), 0);

			// A drag with nothing selected gets the no_device_selected toast instead of a push.
			assertEquals(main.getString(R.string.no_device_selected), FileFlyRun.awaitToast());
			assertNull(RaltenexUpnpServiceBinder.onSelectedDevice);
			assertEquals(0, main.listAdapter.getCount());
			assertEquals(List.of(), thrown);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void theOnlineVideoTabWithNoEpgServerSaysTheNetworkFailed() {
		FileFlyMainActivity main = run.withTheTvSelected();
		// Toasts from start-up are cleared, because awaitToast returns the latest toast and would
		// otherwise find an old one.
		ShadowToast.reset();

		// No EPG server runs on this machine, so the tab's request fails and the tab must show
		// net_error.
		OnlineVideoListActivity online = FileFlyRun.tab(main, "onlineVideo", OnlineVideoListActivity.class);

		assertEquals(online.getString(R.string.net_error), FileFlyRun.awaitToast());
	}

	/** The device dialog, as the remote app's Application has the main screen show it. */
	private static AlertDialog deviceDialog(FileFlyMainActivity main) {
		((FileFlyApplication) main.getApplication()).notifyShowDeviceSelectedDialog();
		// The notice goes through the Application, so the dialog and its one row can appear only
		// after the looper has run.
		assertTrue("no dialog", FileFlyRun.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().getListView().getChildCount() == 1));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** What the app tells its device listeners, in order. */
	private static List<String> listen(FileFlyMainActivity main) {
		// Each callback appends one word, so a test can check both which notices came and in what
		// order.
		List<String> told = new ArrayList<String>();
		((FileFlyApplication) main.getApplication()).addDeviceSelectedListener(new DeviceSelectedListener() {
			public void notifyDeviceSelected(DeviceDisplay device) {
				told.add("selected");
			}

			public void notifyDeviceRemove(DeviceDisplay device) {
				told.add("removed");
			}

			public void notifyGetsupportProtocolSuccess() {
				told.add("protocol info");
			}
		});
		return told;
	}

	/** The devices stored in mediarender.db, as "serial ip". */
	private List<String> stored() {
		// The app's database file is opened read-only so the check cannot change what the app
		// stored; it is closed in finally even if the query throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(run.app.getDatabasePath("mediarender.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = db.query("IBS_MR_DEVICES", new String[] { "serialNumber", "ip" }, null, null, null, null, null)) {
			while (cursor.moveToNext()) {
				rows.add(cursor.getString(0) + " " + cursor.getString(1));
			}
		} finally {
			db.close();
		}
		return rows;
	}
}
