/*
 * Runs the mirroring app end to end under Robolectric against a StandInTv and a ScreenServices on
 * the loopback address. Each test launches YiPingMainActivity with a DeviceDisplay pointing at the
 * tv, then checks the result: the started player Intent, what the tv and screens recorded, or a
 * toast. The handshake and the player work on their own threads, so every check goes through
 * await, which keeps running the main looper until the condition holds or 10 s pass. The tv is
 * started before each test, but each test decides whether to start screens.
 */
package com.raltenex.haier.yiping.ui.activity.yipingmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.example.ffmpegav.AVView;
import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.yiping.R;
import com.raltenex.haier.yiping.ui.activity.yiping.YiPingActivity;
import com.raltenex.haier.yiping.ui.activity.yiping.YiPingHolder;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import standin.tv.ScreenServices;
import standin.tv.StandInTv;

/**
 * The mirroring app as the remote starts it: the chosen TV (the stand-in, with its screen services)
 * as the parcelled DeviceDisplay extra. The handshake on port 10080 leads to the player with the
 * TV's stream address, and the player opens that stream; the player's keys, touches and (game mode)
 * tilt reach the TV, game mode pausing the TV's picture; refusals show their messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirroringTest {
    /**
     * The tv's HTTP port is read back through httpPort() rather than fixed, so the DeviceDisplay
     * and the expected upnp_port both follow whatever the tv reports.
     */
    private final StandInTv tv = new StandInTv(0, 0);
    /**
     * Not started in setup: each test calls start() itself, which lets the size test set its
     * screen size first and lets the refused-connection test leave it unstarted.
     */
    private final ScreenServices screens = new ScreenServices(0);

    @Before
    public void startTheTv() throws Exception {
        tv.start();
    }

    @After
    public void stopTheTv() {
        // Screens are closed before the tv is stopped, including in tests that never started them.
        screens.close();
        tv.stop();
    }

    @Test
    public void theHandshakeLeadsToThePlayerWithTheTvsAddress() throws Exception {
        screens.start();
        Intent player = playerStartedBy(startedByTheRemote());

        assertEquals(YiPingActivity.class.getName(), player.getComponent().getClassName());
        assertNotNull(screens.authString());
        assertEquals("rtsp://127.0.0.1:" + screens.rtspPort() + "/liveplay." + screens.authString(),
                player.getStringExtra("screenUrl"));
        assertEquals("127.0.0.1", player.getStringExtra("upnp_ip"));
        // The player gets the same HTTP port that was put into the DeviceDisplay, as a string.
        assertEquals(String.valueOf(tv.httpPort()), player.getStringExtra("upnp_port"));
    }

    @Test
    public void thePlayerOpensTheStreamAtThatAddress() throws Exception {
        screens.start();
        Intent player = playerStartedBy(startedByTheRemote());
        // setup() creates, starts and resumes the activity, which fills the static YiPingHolder
        // fields that the rest of the test reads.
        Robolectric.buildActivity(YiPingActivity.class, player).setup();

        AVView view = YiPingHolder.surfaceView;
        // the surface appears and gets its size: the player opens the stream, on its own thread
        view.surfaceCreated(view.getHolder());
        // The test drives the SurfaceHolder callbacks itself, passing the view's current width and
        // height.
        view.surfaceChanged(view.getHolder(), PixelFormat.RGB_565, view.getWidth(), view.getHeight());
        assertTrue("no stream opened", await(() -> !screens.streamRequests().isEmpty()));
        // Exactly one request must arrive: an RTSP DESCRIBE for the screenUrl the main activity
        // passed on.
        assertEquals(List.of("DESCRIBE " + player.getStringExtra("screenUrl") + " RTSP/1.0"), screens.streamRequests());
        assertTrue("player not started", await(() -> playerStarted(view)));
        // Destroying the surface after the start is confirmed stops the player, so its thread does
        // not outlive the test.
        view.surfaceDestroyed(view.getHolder());
    }

    @Test
    public void keysAndATouchInThePlayerReachTheTv() throws Exception {
        screens.start();
        Intent player = playerStartedBy(startedByTheRemote());
        Robolectric.buildActivity(YiPingActivity.class, player).setup();

        YiPingHolder.volplus_btn.performClick();
        YiPingHolder.wake_btn.performClick();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x=10, y=20; the tv is expected to get these divided by the view
        // size, e.g. 10/320 gives "0.03125" for a 320 px wide view.
        YiPingHolder.multouchView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));

        assertTrue("no keys", await(() -> tv.keys().size() == 2));
        // The order follows the clicks: volplus_btn sends VolumePlus, then wake_btn sends Home.
        assertEquals(List.of("VolumePlus", "Home"), tv.keys());
        assertTrue("no touch", await(() -> !tv.lastTouch().isEmpty()));
        Map<String, String> touch = tv.lastTouch();
        assertEquals("SinglePress", touch.get("Action"));
        assertEquals(String.valueOf(10f / YiPingHolder.multouchView.getWidth()), touch.get("X"));
        assertEquals(String.valueOf(20f / YiPingHolder.multouchView.getHeight()), touch.get("Y"));
    }

    @Test
    public void gameModePausesTheTvsPictureAndSendsTheTilt() throws Exception {
        screens.start();
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must be registered before the activity is set up, so it exists when
        // game mode looks for one.
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildActivity(YiPingActivity.class, playerStartedBy(startedByTheRemote())).setup();

        YiPingHolder.game_mode.performClick();
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] { 1f, 2f, 9f }).build());
        YiPingHolder.exit_game_mode.performClick();

        assertTrue("no tilt", await(() -> !tv.lastGravity().isEmpty()));
        assertEquals(Map.of("Action", "Accelerometer", "X", "-2.0", "Y", "-1.0", "Z", "9.0"), tv.lastGravity());
        assertTrue("no pause and play", await(() -> screens.commands().size() == 2));
        // Entering game mode pauses the picture and leaving it plays again, in that order.
        assertEquals(List.of("playerpause", "playerplay"), screens.commands());
    }

    @Test
    public void aTvRefusingTheSizeShowsItsMessageAndOpensNoPlayer() throws Exception {
        // The size must be set before start(); the handshake then refuses 320x200, so no
        // authString is issued.
        screens.setScreenSize(320, 200);
        screens.start();
        YiPingMainActivity activity = startedByTheRemote();

        assertEquals(activity.getString(R.string.beyond_tv_resolution), awaitToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(screens.authString());
    }

    @Test
    public void aRefusedConnectionShowsItsMessageAndOpensNoPlayer() throws Exception {
        YiPingMainActivity activity = startedByTheRemote(); // no screen services: 10080 refuses

        assertEquals(activity.getString(R.string.request_timeout), awaitToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** As the remote starts it: the TV's DeviceDisplay, parcelled across apps, in a Bundle. */
    private YiPingMainActivity startedByTheRemote() {
        DeviceDisplay device = new DeviceDisplay();
        device.setIp("127.0.0.1");
        device.setPort(tv.httpPort());
        device.setStatus(DeviceDisplay.Status.CONNECTED, true);
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 after writing, or createFromParcel would start reading
        // at the end of the data.
        parcel.setDataPosition(0);
        Bundle bundle = new Bundle();
        // Round-tripping through a Parcel gives the activity a DeviceDisplay built by CREATOR, the
        // way it arrives from another app, under the "DeviceDisplay" key.
        bundle.putParcelable("DeviceDisplay", DeviceDisplay.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        Intent intent = new Intent("android.intent.action.VIEW").setComponent(
                new ComponentName("com.raltenex.haier.yiping", YiPingMainActivity.class.getName())).putExtras(bundle);
        // Returns straight after setup, while the handshake may still be running, so callers wait
        // on its effects.
        return Robolectric.buildActivity(YiPingMainActivity.class, intent).setup().get();
    }

    private static Intent playerStartedBy(Activity activity) {
        // peek leaves the started Intent queued while polling; getNextStartedActivity then takes
        // it off the queue.
        assertTrue("no player started", await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String awaitToast() {
        assertTrue("no message", await(() -> ShadowToast.getLatestToast() != null));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Whether the player view has started (so that the surface going away stops it). */
    private static boolean playerStarted(AVView view) {
        try {
            // Reads the private isPlayerStarted flag reflectively; if the field is renamed or
            // removed, the test fails with an AssertionError.
            java.lang.reflect.Field started = AVView.class.getDeclaredField("isPlayerStarted");
            started.setAccessible(true);
            return started.getBoolean(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until done (at most 10 s); whether it got done. */
    private static boolean await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each round runs the tasks posted to the main looper, including those posted by
            // background threads, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            // Tested before the deadline, so a condition that already holds returns true on the
            // first round.
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The 20 ms pause lets the background threads make progress; an interrupt ends the
                // wait as not done.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
