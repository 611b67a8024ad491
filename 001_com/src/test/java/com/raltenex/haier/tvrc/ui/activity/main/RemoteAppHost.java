/*
 * Plays the phone's side for RemoteAppStartTest. The constructor sets up the network state and the
 * recording IR proxy and clears the static selections an earlier test left. A test then calls
 * startTvAndUpnpService or startUpnpService, launch to run the app from its splash, and stop
 * afterwards. The UPnP search is steered to the TV through two system properties, set before the
 * service is created and cleared in stop. startNext and waitFor drive Robolectric's main looper:
 * the first starts whatever activity was last asked for, and the second polls until a condition
 * holds.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.logo.LogoActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.teleal.cling.UpnpService;

import standin.tv.StandInTv;

/**
 * What the phone's system does for the remote app in these tests: Wi-Fi up and an IR emitter, the
 * app started from the launcher, its UPnP service created (with the Wi-Fi broadcasts the system
 * sends its receiver) and bound when a screen binds it, and the stand-in TV on loopback.
 */
class RemoteAppHost {
    final Context app = RuntimeEnvironment.getApplication();
    /** The TV, on an SSDP port chosen now, so the app can look for it before it is on. */
    final StandInTv tv = new StandInTv(freeUdpPort(), 0);
    /**
     * Null until createUpnpService runs; stop destroys it only if it was set.
     */
    ServiceController<RaltenexUpnpServiceImpl> upnp;

    /** Wi-Fi up, an IR emitter, the shared selection of an earlier test gone. */
    RemoteAppHost() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same connected Wi-Fi info is set both as the Wi-Fi entry and as the active network,
        // so either way of asking reports a Wi-Fi connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        RecordingConsumerIrManager.install();
        // Static state lives on between tests in one process, so the device lists, the saved
        // selection, the controller version and the service's Wi-Fi flag are reset before each
        // test's launch.
        DeviceDisplayHelp.clear();
        DeviceDisplayHelp.historySelectedDevice = null;
        TVControlHolder.controlerVersion = null;
        RaltenexUpnpServiceImpl.wifiConnected = false;
    }

    /** The TV up, the app's UPnP service running (its search pointed at the TV) and bindable. */
    void startTvAndUpnpService() throws Exception {
        // The TV goes first, so the service's first search can reach it; because its port was
        // fixed at construction, a test can also start it after the service.
        tv.start();
        startUpnpService();
    }

    /** The app's UPnP service running, with Wi-Fi up, and bindable. */
    void startUpnpService() {
        createUpnpService();
        // Sent after create, so the broadcasts reach whatever receiver the created service
        // registered.
        sendWifiConnected();
        // The binder from onBind is registered for this component, so a later bindService by any
        // screen connects to this same instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, RaltenexUpnpServiceImpl.class), upnp.get().onBind(new Intent()));
    }

    /** The app's UPnP service created (its search pointed at the TV); answers its UPnP stack. */
    UpnpService createUpnpService() {
        // Set before the service is created and cleared in stop, so each test's search goes to its
        // own TV's SSDP port on loopback.
        System.setProperty("upnp.ssdp.address", "127.0.0.1");
        System.setProperty("upnp.ssdp.port", String.valueOf(tv.ssdpPort()));
        upnp = Robolectric.buildService(RaltenexUpnpServiceImpl.class).create();
        // Read from the binder class's static field right after create, so the caller keeps this
        // stack even after a later one replaces it.
        return RaltenexUpnpServiceBinder.upnpService;
    }

    /** What the system tells a receiver of the Wi-Fi state when it registers, with Wi-Fi up. */
    void sendWifiConnected() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_ENABLED));
        // Both broadcasts stay queued on the paused main looper until this idle delivers them,
        // before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app has run before, in this version: no guide. */
    void saveRun() throws Exception {
        // The installed versionName is stored under "version", the value that marks this version
        // as already run.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        app.getSharedPreferences("isLogging", Context.MODE_PRIVATE).edit().putString("version", version).commit();
    }

    /** The TV picked on an earlier run, as the app saved it. */
    void saveTv(String ip) {
        // commit writes synchronously, so the values are in place before launch builds the first
        // screen.
        app.getSharedPreferences("preDeviceIp", Context.MODE_PRIVATE).edit().putString("preIp", ip)
                .putString("Nickname", "客厅电视").putInt("Sourcetype", 1).putBoolean("isTVDev", true).commit();
    }

    void stop() {
        tv.stop();
        System.clearProperty("upnp.ssdp.address");
        System.clearProperty("upnp.ssdp.port");
        if (upnp != null) {
            upnp.destroy();
        }
    }

    /** The launcher starts the app; after its splash it opens its next screen, which is returned started. */
    Activity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, LogoActivity.class));
        Activity logo = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
        // Advances 1500 ms of looper time so the splash's delayed step comes due; if it needs
        // longer, the assertion below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue("the splash ends", logo.isFinishing());
        return startNext(logo);
    }

    /** Starts the activity that this one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T startNext(Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so a second call on the same
        // activity gets the next one or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opens no screen", next);
        // The class comes from the intent's component, so the intent must be explicit; a caller
        // whose T does not match fails with a ClassCastException where it uses the result.
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, next).setup();
        // A second idle runs work the new activity posted during setup before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return started.get();
    }

    private static int freeUdpPort() {
        // Binding port 0 on loopback makes the system pick a free port; the socket closes at once,
        // leaving the number for the TV to bind.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper until the condition holds (15 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Bounded by 15000 ms of wall time rather than looper time, with 20 ms sleeps between
        // tries so threads outside the looper can make progress.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            // The condition is checked before any idle, so one that already holds returns at once.
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
