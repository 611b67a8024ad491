package com.raltenex.haier.tvrc.ui.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.Parcelable.DeviceDisplay;
import com.raltenex.haier.filefly.upnp.RaltenexUpnpServiceBinder;
import com.raltenex.haier.text.ui.activity.MobileNoPageInputActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;
import com.raltenex.haier.tvrc.ui.activity.adapter.DeviceNameEditAdapter;
import com.raltenex.haier.tvrc.ui.activity.view.DilogDevicesListView;
import com.raltenex.haier.tvrc.utils.upnp.RaltenexUpnpServiceImpl;
import com.raltenex.haier.widget.AppWidgetPD;
import com.raltenex.yiping.ui.activity.yiping.YiPingActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.teleal.cling.UpnpService;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.transport.RouterImpl;
import org.teleal.cling.transport.SwitchableRouterImpl;

/**
 * The remote app from its start, as the launcher starts it: the guide or the main screen, the side
 * menu's pages, finding and picking the stand-in TV, the home-screen widget's keys, and the TV's
 * request for text input.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAppStartTest {
    /**
     * The TV runs on loopback, so every address the app finds for it is this one.
     */
    private static final String TV_IP = "127.0.0.1";
    /**
     * JUnit makes a new instance for each test, so each test gets its own host and TV.
     */
    private final RemoteAppHost host = new RemoteAppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aFirstRunShowsTheFourPageGuideWhoseStartButtonOpensTheMainScreen() throws Exception {
        // No saveRun beforehand, so the app takes this for a first run.
        host.startTvAndUpnpService();

        Activity guide = host.launch();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the fourth and last page.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // The pager keeps several pages' views at once, and each has a start_btn; only a visible
        // one counts, and if several are visible the last child's wins.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.start_btn);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        assertNotNull("the last page has the start button", start);
        start.performClick();

        assertTrue(guide.isFinishing());
        Activity main = RemoteAppHost.startNext(guide);
        assertTrue(main instanceof NewRemoteControlMainActivity);
        assertTrue(((NewRemoteControlMainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_content) instanceof InterActiveView);
    }

    @Test
    public void aLaterRunOpensTheMainScreenAndConnectsTheSavedTvAgain() throws Exception {
        host.saveRun();
        // The TV's own address is saved, so the app has to reconnect it without a pick.
        host.saveTv(TV_IP);
        host.startTvAndUpnpService();

        final NewRemoteControlMainActivity main = (NewRemoteControlMainActivity) host.launch();
        RemoteAppHost.waitFor("the saved TV is connected", () -> DeviceDisplayHelp.getOnSelectedDevice() != null);
        assertEquals(TV_IP, DeviceDisplayHelp.getOnSelectedDevice().getIp());
        assertTrue(DeviceDisplayHelp.getOnSelectedDevice().isConnected());
        // The side bar's name appears later than the selection, so it gets its own wait.
        RemoteAppHost.waitFor("the side bar names it", () -> "Stand-in TV".equals(sideBarDevice(main)));
    }

    @Test
    public void theSideMenuOpensEachPage() throws Exception {
        host.saveRun();
        host.startTvAndUpnpService();
        NewRemoteControlMainActivity main = (NewRemoteControlMainActivity) host.launch();
        RemoteAppHost.waitFor("a TV and its renderer are selected", () -> DeviceDisplayHelp.getOnSelectedDevice() != null
                && DeviceDisplayHelp.getOnFileFlySelectedDevice() != null);
        shadowOf(Looper.getMainLooper()).idle();

        ListView menu = (ListView) main.findViewById(R.id.menu);
        List<String> pages = Arrays.asList("新鲜互动", "电视遥控", "机顶盒遥控", "电视", "游戏模式", "游戏手柄", "智能移屏", "设置");
        List<Class<?>> shown = Arrays.<Class<?>>asList(InterActiveView.class, TvControlView.class, TVBoxControlHolder.class,
                TvListShowView.class, YiPingActivity.class, GamepadView.class, YiPingActivity.class, SettingView.class);
        assertEquals(pages.size(), menu.getAdapter().getCount());
        for (int step = 1; step <= pages.size(); step++) {
            // step % size visits rows 1 to 7 and ends on row 0: with 8 pages, steps 1..8 give
            // 1,2,...,7,0. The first pick therefore changes the page from the one shown at start,
            // and the last returns to it.
            int i = step % pages.size();
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            assertTrue(main.menu.isMenuShowing());
            assertEquals(pages.get(i), ((Map<?, ?>) menu.getAdapter().getItem(i)).get("name"));

            // 400 ms of looper time lets the menu close and the page change finish before the
            // checks.
            menu.performItemClick(menu.getChildAt(i), i, i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

            Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
            // Rows 4 and 6 expect the same class.
            assertEquals(pages.get(i), shown.get(i), page.getClass());
            assertTrue(pages.get(i), page.isResumed());
            assertFalse(pages.get(i), main.menu.isMenuShowing());
        }
    }

    @Test
    public void theTvShowsInTheDeviceListAndPickingItPairsItWithItsRendererAndSavesIt() throws Exception {
        host.saveRun();
        // A saved address that nothing answers on gives the list a disconnected saved row beside
        // the found TV and keeps anything from being selected by itself.
        host.saveTv("10.0.0.9");
        host.startTvAndUpnpService();
        final NewRemoteControlMainActivity main = (NewRemoteControlMainActivity) host.launch();
        final TvListShowView page = (TvListShowView) openPage(main, "电视");

        RemoteAppHost.waitFor("the TV and its renderer are found", () -> DeviceDisplayHelp.getOnlineDevice(TV_IP, false) != null
                && DeviceDisplayHelp.getOnlineDevice(TV_IP, true) != null);
        // > 0 because position 0 is the pull-to-refresh header.
        RemoteAppHost.waitFor("the TV is listed", () -> positionOf(page.device_listview, TV_IP) > 0);
        int position = positionOf(page.device_listview, TV_IP);
        DeviceDisplay listed = deviceAt(page.device_listview, position);
        assertEquals(DeviceDisplay.Status.ONLINE, listed.getStatus());
        assertEquals("a TV that answers reads online", "在线", statusShown(page.device_listview, position));
        // Row 1, the first under the header, holds the saved entry.
        assertEquals("the saved TV, not found", DeviceDisplay.Status.DISCONNECTED, deviceAt(page.device_listview, 1).getStatus());
        assertNull(DeviceDisplayHelp.getOnSelectedDevice());

        page.device_listview.performItemClick(page.device_listview.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();

        DeviceDisplay tv = DeviceDisplayHelp.getOnSelectedDevice(), renderer = DeviceDisplayHelp.getOnFileFlySelectedDevice();
        assertEquals("urn:raltenex-com:device:tvdevice:1", tv.getDevice().getType().toString());
        assertEquals("urn:schemas-upnp-org:device:MediaRenderer:1", renderer.getDevice().getType().toString());
        assertEquals(TV_IP, tv.getIp());
        assertEquals(TV_IP, renderer.getIp());
        // listed was read before the click, so this checks that the click updated that same
        // DeviceDisplay.
        assertTrue(listed.isConnected());
        assertEquals("U06B", TVControlHolder.controlerVersion);
        // The pick is stored as the address to reconnect on the next run.
        assertEquals(TV_IP, host.app.getSharedPreferences("preDeviceIp", Context.MODE_PRIVATE).getString("preIp", ""));
        RemoteAppHost.waitFor("the side bar names it", () -> "Stand-in TV".equals(sideBarDevice(main)));
    }

    @Test
    public void thePickerOpenedEmptyFindsATvTurnedOnLaterWhenPulledDownAndATapOnItIsAnswered() throws Exception {
        host.saveRun();
        // The service starts without the TV, so the first search finds nothing.
        host.startUpnpService();
        NewRemoteControlMainActivity main = (NewRemoteControlMainActivity) host.launch();
        openPage(main, "游戏模式");
        // Opening this page asks for the device picker, which startNext then starts.
        DialogDevicesActivity picker = RemoteAppHost.startNext(main);
        final DilogDevicesListView list = (DilogDevicesListView) picker.findViewById(R.id.devices_listview);
        // A count equal to the header count means there are no device rows.
        assertEquals("no TV yet", list.getHeaderViewsCount(), list.getCount());

        host.tv.start();
        pullDown(list);
        // With no TV saved, the app connects the found TV by itself, so the wait covers the
        // selection too; the tap below then reaches a TV that is already connected.
        RemoteAppHost.waitFor("the TV is found, listed and, with no TV saved, connected", () -> positionOf(list, TV_IP) > 0
                && DeviceDisplayHelp.getOnlineDevice(TV_IP, true) != null && DeviceDisplayHelp.getOnSelectedDevice() != null);
        int position = positionOf(list, TV_IP);
        list.performItemClick(list.getChildAt(position), position, position);

        assertEquals("the tap is answered", "电视已连接！", ShadowToast.getTextOfLatestToast());
        assertEquals("urn:raltenex-com:device:tvdevice:1", DeviceDisplayHelp.getOnSelectedDevice().getDevice().getType().toString());
        assertEquals(TV_IP, DeviceDisplayHelp.getOnFileFlySelectedDevice().getIp());
        assertEquals(TV_IP, host.app.getSharedPreferences("preDeviceIp", Context.MODE_PRIVATE).getString("preIp", ""));
    }

    @Test
    public void theWidgetsKeysReachTheTvThroughTheService() throws Exception {
        // The home screen and a first widget update come before launch, so the widget view already
        // exists when the app later updates it.
        RecordingHomeScreen.install(host.app);
        host.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(host.app, AppWidgetPD.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 }));
        shadowOf(Looper.getMainLooper()).idle();
        host.saveRun();
        host.startTvAndUpnpService();
        host.launch();
        RemoteAppHost.waitFor("the widget names the TV the app connected",
                () -> "Stand-in TV".equals(((TextView) RecordingHomeScreen.widget.findViewById(R.id.btn)).getText().toString()));

        String[] keys = { "VolumePlus", "VolumePlus", "ChannelPlus", "ChannelMinus", "VolumeMinus" };
        int[] buttons = { R.id.vol_up_layout, R.id.vol_up_layout, R.id.ch_up_layout, R.id.ch_down_layout, R.id.vol_down_layout };
        for (int i = 0; i < keys.length; i++) {
            // Each wait expects the TV's key list to have grown to exactly this many keys, so a
            // lost, doubled or late key stops the loop at that key.
            final int sent = i + 1;
            RecordingHomeScreen.widget.findViewById(buttons[i]).performClick();
            RemoteAppHost.waitFor(keys[i], () -> host.tv.keys().size() == sent);
        }
        assertEquals(Arrays.asList(keys), host.tv.keys());
    }

    @Test
    public void theTvsRequestForInputSelectsItOpensTheInputPageAndTheTypedTextReachesIt() throws Exception {
        host.saveRun();
        host.saveTv("10.0.0.9");
        host.startTvAndUpnpService();
        Activity main = host.launch();
        RemoteAppHost.waitFor("the TV is found", () -> DeviceDisplayHelp.getOnlineDevice(TV_IP, false) != null);
        // The activity manager reports the main screen as the top task while the TV's request
        // arrives.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = main.getComponentName();
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // 200 is the HTTP OK status the request is expected to get back.
        assertEquals(200, host.tv.requestInput(phoneDescriptionUrl()));

        RemoteAppHost.waitFor("the input page opens", () -> shadowOf(main).peekNextStartedActivity() != null);
        // The requesting TV becomes the selected one.
        assertEquals(TV_IP, DeviceDisplayHelp.getOnSelectedDevice().getIp());
        Activity input = RemoteAppHost.startNext(main);
        assertTrue(input instanceof MobileNoPageInputActivity);
        ((TextView) input.findViewById(R.id.editText_noPage)).setText("你好");
        RemoteAppHost.waitFor("the text reaches the TV", () -> "你好".equals(host.tv.text()));
    }

    @Test
    public void theFirstWifiConnectionReplacesTheUpnpStackAndShutsTheEarlierOneDown() throws Exception {
        // The stack before any Wi-Fi news arrives; its router starts enabled.
        UpnpService first = host.createUpnpService();
        assertTrue(((SwitchableRouterImpl) first.getRouter()).isEnabled());

        host.sendWifiConnected();
        // The wait ends once the binder's static field holds a different stack from first.
        RemoteAppHost.waitFor("a new stack", () -> RaltenexUpnpServiceBinder.upnpService != first);
        assertFalse("the first stack is shut down", ((SwitchableRouterImpl) first.getRouter()).isEnabled());
    }

    /** Where the phone serves its own UPnP device (the MobileDevice with the MobileInput service). */
    private static String phoneDescriptionUrl() {
        UpnpService upnp = RaltenexUpnpServiceBinder.upnpService;
        // The first local device is taken, and the assertion checks that it is the MobileDevice.
        LocalDevice phone = upnp.getRegistry().getLocalDevices().iterator().next();
        assertEquals("urn:schemas-upnp-org:device:MobileDevice:1", phone.getType().toString());
        // The stream server's port is read from the router wrapped inside the switchable one.
        int port = ((RouterImpl) ((SwitchableRouterImpl) upnp.getRouter()).getRouter()).getStreamServerPort();
        return "http://127.0.0.1:" + port + "/dev/" + phone.getIdentity().getUdn().getIdentifierString() + "/desc.xml";
    }

    /** Opens the side menu by the menu key and picks the page by its name; answers the page shown. */
    private static Fragment openPage(NewRemoteControlMainActivity main, String name) {
        ListView menu = (ListView) main.findViewById(R.id.menu);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Unlike tapPage in RemoteAppRun, every matching row is clicked and a title with no row
        // does not fail; the page shown afterwards is returned, whichever it is.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (name.equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("name"))) {
                menu.performItemClick(menu.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** The TV name the side menu shows on its "电视" row. */
    private static String sideBarDevice(NewRemoteControlMainActivity main) {
        ListView menu = (ListView) main.findViewById(R.id.menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) menu.getAdapter().getItem(i);
            if ("电视".equals(row.get("name"))) {
                return (String) row.get("device");
            }
        }
        // Null when no row bears that name.
        return null;
    }

    /** Pulls the list down from its top far enough to refresh it, and lets go. */
    private static void pullDown(ListView list) {
        // Pull distance is RATIO × 2 × the header's height, with the height at least 1 so an
        // unmeasured header still gives a pull; for RATIO 2 and a 40 px header, 160 px.
        int pull = DilogDevicesListView.RATIO * 2 * Math.max(((DilogDevicesListView) list).headContentHeight, 1);
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves in quarter steps of the pull: for 160 px, y = 10, 50, 90, 130, 170, and then the
        // finger lifts at 170.
        for (int y = 10; y <= 10 + pull; y += pull / 4) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10 + pull, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        // After the release the list must be in its refreshing state; otherwise the new search was
        // never started.
        assertEquals("refreshing", DilogDevicesListView.REFRESHING, ((DilogDevicesListView) list).state);
    }

    /** The list position of the device at this address in a device list (position 0 is its pull-to-refresh header), else -1. */
    private static int positionOf(ListView list, String ip) {
        // Starts after the headers, so header rows are never read as devices.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (ip.equals(deviceAt(list, i).getIp())) {
                return i;
            }
        }
        return -1;
    }

    /** The status text of the device list's row at this position, as its adapter shows it now. */
    private static String statusShown(ListView list, int position) {
        // A fresh row view from the adapter, not the one on screen, so its text reflects the
        // adapter's data at this moment.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getView(position, null, list);
        return ((TextView) row.findViewById(R.id.device_status)).getText().toString();
    }

    private static DeviceDisplay deviceAt(ListView list, int position) {
        // The HeaderViewListAdapter's positions count the headers and the wrapped adapter's do
        // not: with one header, list position 1 is device index 0.
        return ((DeviceNameEditAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
                .getSelectDevice(position - list.getHeaderViewsCount());
    }
}
