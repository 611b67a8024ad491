/*
 * Drives one run of the app. The entry point is start, or startOffWifi followed by joinWifi;
 * openPage and tapPage work the side menu, and stop ends the run. open resets static state, starts
 * the TV, points the SSDP properties at it and fakes an IR service with no emitter before
 * launching. startServices builds the UPnP service once, from the first start intent for it, and
 * binds every later bind of that component to the same binder kept in upnp; each further start
 * goes to that instance. wifi keeps the last state setWifi chose, so later broadcasts report the
 * same state, and await is the shared poll loop.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.IConsumerIrService;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ListView;

import com.evteren.hotprogrem.HotListViewTools;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.logo.LogoActivity;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServices;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;

import standin.tv.StandInTv;

/**
 * The remote app on a phone on the stand-in TV's Wi-Fi, started as a person starts it: the
 * launcher's LogoActivity, which starts the UPnP service and then the main screen (a returning
 * user: the guide was seen with this version). The system's part is played here: the service the
 * logo starts is created and started (and told the Wi-Fi state, as the system tells a receiver as
 * it registers), and it is the one the main screen binds. Once on the Wi-Fi the service searches,
 * finds the TV, and its registry listener selects it as the program does on its first run (no TV
 * saved yet): the TV device and the renderer at the same address. The phone has no IR emitter.
 */
final class RemoteAppRun {
    /**
     * ssdpPort is read only after tv.start in open, so the search is pointed at the port the TV
     * actually has.
     */
    final StandInTv tv = new StandInTv(0, 0);
    final Application app = RuntimeEnvironment.getApplication();
    NewRemoteControlMainActivity main;
    /**
     * The controller is kept with the activity, for later lifecycle steps on that same instance.
     */
    ActivityController<NewRemoteControlMainActivity> mainScreen;
    /** The UPnP service's binder, as every screen that binds the service gets it. */
    RaltenexUpnpServices upnp;
    /**
     * Created once, by the first start intent for the UPnP service; every later start reuses it.
     */
    private ServiceController<RaltenexUpnpServiceImpl> service;
    /**
     * Last info from setWifi; tellWifiState broadcasts this one, so a service told the state
     * before joinWifi hears DISCONNECTED.
     */
    private NetworkInfo wifi;

    /** Starts the TV and the app on the phone's Wi-Fi; returns once the app has selected the TV. */
    NewRemoteControlMainActivity start() throws Exception {
        // Wi-Fi is connected before any screen exists, so the app sees the network from its first
        // screen.
        setWifi(true);
        open();
        // Both the TV device and its renderer must be selected; the idle afterwards lets the
        // screens act on the selection before main is returned.
        await("no TV selected", () -> DeviceDisplayHelp.getOnSelectedDevice() != null
                && DeviceDisplayHelp.getOnFileFlySelectedDevice() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the TV, and the app with the phone not yet on the Wi-Fi. */
    NewRemoteControlMainActivity startOffWifi() throws Exception {
        setWifi(false);
        open();
        return main;
    }

    /** The phone joins the Wi-Fi: the screens are told the network is up, then the UPnP service its Wi-Fi state. */
    void joinWifi(Runnable afterTheNetworkNews) {
        setWifi(true);
        // Sent with no extras, after setWifi, so a receiver that asks the connectivity service
        // finds Wi-Fi connected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The caller's hook runs after the screens have had the news but before the service hears
        // of Wi-Fi, so it can check or act on that in-between state.
        afterTheNetworkNews.run();
        tellWifiState();
        await("no TV selected", () -> DeviceDisplayHelp.getOnSelectedDevice() != null
                && DeviceDisplayHelp.getOnFileFlySelectedDevice() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher starts the logo, the logo the UPnP service and then the main screen. */
    private void open() throws Exception {
        // what a new process starts with
        DeviceDisplayHelp.clear();
        RaltenexUpnpServiceImpl.wifiConnected = false;
        NewRemoteControlMainActivity.deviceSelectIsShowing = false;
        NewRemoteControlMainActivity.isSlidingMenuShow = false;
        NewRemoteControlMainActivity.isSlidingMenuShowChange = false;
        TVControlHolder.controlerVersion = null;
        FileFlyApplication.infoModel = null;
        FileFlyApplication.isSideShow = false;

        // The TV starts before the properties are set, because its SSDP port is known only once it
        // runs.
        tv.start();
        System.setProperty("upnp.ssdp.address", "127.0.0.1");
        System.setProperty("upnp.ssdp.port", String.valueOf(tv.ssdpPort()));
        // Registered before any screen is built, so every IR lookup in this run reaches this
        // proxy.
        noIrEmitter();
        // commit writes synchronously, so the logo reads the saved version during its setup.
        app.getSharedPreferences("isLogging", Context.MODE_PRIVATE).edit()
                .putString("version", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName).commit();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, LogoActivity.class));
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launcher).setup().get();
        // Delivers any start the logo asked for during setup, before the looper runs further.
        startServices();
        // Advances looper time in 100 ms steps, up to 15 s of wall time, until the logo asks for
        // its next screen; peek leaves the intent in place for getNextStartedActivity below.
        for (long end = System.currentTimeMillis() + 15000; shadowOf(logo).peekNextStartedActivity() == null;) {
            assertTrue("the logo opened nothing", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Called again for starts asked while the looper ran; a repeated start reaches the
        // existing service through startCommand.
        startServices();
        Intent next = shadowOf(logo).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(NewRemoteControlMainActivity.class, next).setup();
        main = mainScreen.get();
    }

    /** The services the app started, as the system runs them: created once, then each start delivered. */
    private void startServices() {
        // getNextStartedService removes each intent it returns, so across calls every start is
        // handled exactly once.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            // Starts of any other service are dropped without running anything.
            if (!RaltenexUpnpServiceImpl.class.getName().equals(started.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                // Built with the first start intent, so that intent is the service's own.
                service = Robolectric.buildService(RaltenexUpnpServiceImpl.class, started).create();
                // the system's sticky Wi-Fi broadcasts, delivered to the receiver the service registered
                tellWifiState();
                Intent bind = new Intent(app, RaltenexUpnpServiceImpl.class);
                // The binder from onBind, cast to the app's interface; this one object is handed
                // to every bind registered below.
                upnp = (RaltenexUpnpServices) service.get().onBind(bind);
                // Registered for this intent and its component, so a screen that binds with such
                // an intent is handed this binder instead of Robolectric building another service.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), (IBinder) upnp);
            }
            // Every start, the first included, reaches onStartCommand of the one instance with
            // flags 0 and start id 1.
            service.withIntent(started).startCommand(0, 1);
        }
    }

    /** The phone's Wi-Fi: on and connected, or on and not connected to a network. */
    private void setWifi(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off Wi-Fi means Wi-Fi enabled but DISCONNECTED, with no active network at all, rather
        // than no Wi-Fi info.
        wifi = connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(connected ? wifi : null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
    }

    private void tellWifiState() {
        // Wi-Fi enabled first, then the network state in wifi; it assumes setWifi has already set
        // wifi.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
    }

    /** The phone's IR service (Robolectric has none): this phone has no emitter. */
    private static void noIrEmitter() {
        // Unlike RecordingConsumerIrManager, hasIrEmitter answers false and nothing is recorded;
        // every other call answers null.
        IConsumerIrService ir = (IConsumerIrService) Proxy.newProxyInstance(IConsumerIrService.class.getClassLoader(),
                new Class<?>[] { IConsumerIrService.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "hasIrEmitter":
                        return false;
                    case "asBinder":
                        return new Binder();
                    default:
                        return null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, ir);
    }

    /** Opens a page of the side menu as a tap on its row does. */
    void openPage(String name) {
        tapPage(name);
        // The idle runs what the tap posted, which tapPage alone leaves queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a page's row of the side menu; what the tap sets going has not run yet. */
    void tapPage(String name) {
        // Menu rows are maps whose "name" entry is the page's title; the first matching row is
        // clicked.
        ListView menu = (ListView) main.findViewById(R.id.menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("name"))) {
                // A null view: the click goes by position and id alone.
                menu.performItemClick(null, i, i);
                return;
            }
        }
        // An unknown title fails the test instead of passing without a click.
        throw new AssertionError("no page " + name);
    }

    /** Ends the run as the process ends: the UPnP service lets go of its network; nothing else runs. */
    void stop() {
        HotListViewTools.stopTask();
        if (service != null) {
            // onDestroy is called directly, not through the controller, so only the service's own
            // teardown runs.
            service.get().onDestroy();
        }
        tv.stop();
        // Cleared so the next run in this process sets its own TV's port.
        System.clearProperty("upnp.ssdp.address");
        System.clearProperty("upnp.ssdp.port");
    }

    /** Runs the main looper until done (at most 15 s). */
    static void await(String failure, BooleanSupplier done) {
        // Each round advances looper time by 20 ms so delayed posts come due, and also sleeps 20
        // ms of wall time for other threads. Because await declares no checked exception, an
        // interrupt becomes an AssertionError.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean();) {
            assertTrue(failure, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
