package com.raltenex.haier.filefly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.httpServer.JettyService;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.tv.StandInTv;

/**
 * What the phone does for the media screens in these tests: its media store (rows the test puts in), its
 * services bound when a screen binds them (the UPnP service, created as the system creates it and told
 * that Wi-Fi is up, and the file server's), the stand-in TV on loopback; and the program's shared
 * selection and playing state of an earlier test gone.
 */
public class SharingHost {
    public final Context app = RuntimeEnvironment.getApplication();
    public final StandInTv tv = new StandInTv(0, 0);
    public final MediaStoreRows media = MediaStoreRows.install();
    private ServiceController<RaltenexUpnpServiceImpl> upnp;

    public SharingHost() {
        // Static selection and playing state would otherwise carry over from an earlier test in
        // the same JVM and change which path a screen takes.
        DeviceDisplayHelp.clear();
        RaltenexUpnpServiceBinder.onSelectedDevice = null;
        RaltenexUpnpServiceImpl.wifiConnected = false;
        FileFlyApplication.infoModel = null;
        // A bindService for JettyService is answered with the binder of a service created here,
        // since Robolectric starts no service on its own.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, JettyService.class), new ComponentName(app, JettyService.class),
                Robolectric.buildService(JettyService.class).create().get().onBind(new Intent()));
    }

    /** The TV up, Wi-Fi up, the UPnP service running and bindable; returns once the program has picked the TV and its renderer. */
    public void startTv() throws Exception {
        tv.start();
        System.setProperty("upnp.ssdp.address", "127.0.0.1");
        System.setProperty("upnp.ssdp.port", String.valueOf(tv.ssdpPort()));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo is installed as both the Wi-Fi entry and the active
        // network, so either kind of check sees Wi-Fi up.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The UPnP service is created and bindable before the Wi-Fi broadcast goes out.
        startUpnpService();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        // Returns only once both the remote-control selection and the file-sharing selection hold
        // a device.
        waitFor(() -> DeviceDisplayHelp.getOnSelectedDevice() != null && DeviceDisplayHelp.getOnFileFlySelectedDevice() != null);
    }

    /** The UPnP service running and bindable (with no TV: nothing to find). */
    public void startUpnpService() {
        // The controller is kept so that stop can destroy the service.
        upnp = Robolectric.buildService(RaltenexUpnpServiceImpl.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, RaltenexUpnpServiceImpl.class), new ComponentName(app, RaltenexUpnpServiceImpl.class),
                upnp.get().onBind(new Intent()));
    }

    public void stop() {
        tv.stop();
        System.clearProperty("upnp.ssdp.address");
        System.clearProperty("upnp.ssdp.port");
        if (upnp != null) {
            upnp.destroy();
        }
    }

    /** The hub as InterActiveView's media buttons start it; returns its tab's screen, started from the tab's intent. */
    public <T extends Activity> T openHub(int type, String folder) throws Exception {
        Intent hub = new Intent(app, com.raltenex.haier.filefly.ui.activity.FileFlyMainActivity.class).putExtra("type", type);
        if (folder != null) {
            hub.putExtra("id", folder);
        }
        return openHub(hub);
    }

    /** The hub started with this intent (Robolectric's TabActivity starts no tab content: it is started here). */
    public static <T extends Activity> T openHub(Intent hub) throws Exception {
        // The tab host is set up from the intent, and its current tab's content intent is then
        // launched by hand.
        TabActivity host = Robolectric.buildActivity(com.raltenex.haier.filefly.ui.activity.FileFlyMainActivity.class, hub).setup().get();
        return startActivity(shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    /** Starts the activity this one asks for (waiting for it to ask), as the system would. */
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        // Only peeks while waiting; the intent is then consumed with getNextStartedActivity.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return startActivity(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T startActivity(Intent intent) throws Exception {
        // The class comes from the intent's component, and T is whatever the caller assigns to. A
        // mismatch fails as a ClassCastException at the caller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        // Runs what setup posted, so the screen is populated when returned.
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** A long press on the item, then a drag upwards and a release: the lists' and the grid's "fly it to the TV". */
    public static void dragUp(View list, View item) throws Exception {
        // The item's centre in the parent's coordinates, which is where the parent dispatches
        // touches from.
        int x = item.getLeft() + item.getWidth() / 2;
        int y = item.getTop() + item.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The lists time the press by the clock as well as by the looper.
        Thread.sleep(600);
        // Advances the looper clock by the same 600 ms the thread slept, so both measures see a
        // long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The pointer moves 60 px up, then is released 120 px above where it started.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, x, y - 60, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y - 120, 0));
    }

    /** A tap on the item. */
    public static void tap(View list, View item) {
        int x = item.getLeft() + item.getWidth() / 2;
        int y = item.getTop() + item.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A time as the screens and the TV show it ("mm:ss" or "hh:mm:ss"), in seconds. */
    public static int seconds(String time) {
        int s = 0;
        for (String part : time.split(":")) {
            s = s * 60 + Integer.parseInt(part);
        }
        return s;
    }

    /** Runs the main looper, its clock kept with the real one, until the condition holds (15 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the looper clock 20 ms, matching the real 20 ms sleep, so delayed UI
        // work comes due at about the real rate.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
