/*
 * Opens each side-menu page of the main screen through RemoteAppRun and checks what reaches its
 * TV: keys, digits, typed text, a new device name, the screen-move stream request, and a song's
 * playback shown in the side bar. RemoteAppRun starts the main screen and owns the TV. StandInEpg
 * and ScreenServices are started only by the tests that need the programme guide or the stream,
 * and all three are stopped after every test. Input is given as synthetic touch events at view
 * centres or at fractions of a view's size, and await polls until the TV has recorded the expected
 * result.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import static com.raltenex.haier.tvrc.ui.activity.main.RemoteAppRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ffmpegav.AVView;
import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.filefly.model.MediaInfoModel;
import com.raltenex.haier.text.ui.activity.MobileInputActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.business.DeviceDisplayHelp;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.epg.StandInEpg;
import standin.tv.ChannelServices;
import standin.tv.ScreenServices;

/**
 * The pages of the remote app's side menu, each opened from the main screen as the app starts it
 * (RemoteAppRun) with the stand-in TV selected, each doing its job against the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPagesTest {
    /**
     * Owns the main screen's controller, the TV and the UPnP control used below.
     */
    private final RemoteAppRun run = new RemoteAppRun();
    private final StandInEpg epg = new StandInEpg(8080);
    /**
     * 554 is the RTSP port that the expected DESCRIBE request addresses.
     */
    private final ScreenServices screens = new ScreenServices(554);

    @After
    public void stop() {
        screens.close();
        epg.stop();
        run.stop();
    }

    @Test
    public void theTvRemoteSendsAKeyAndADigitAndItsMenuKeyShowsPressedWhileHeld() throws Exception {
        NewRemoteControlMainActivity main = run.start();
        run.openPage("电视遥控");

        Button menuKey = (Button) main.findViewById(R.id.tvmenu);
        // While held, the key's text takes click_transparent; after release it goes back to
        // f0f0f0, and one key is recorded.
        touch(menuKey, MotionEvent.ACTION_DOWN);
        assertEquals(main.getResources().getColor(R.color.click_transparent), menuKey.getCurrentTextColor());
        touch(menuKey, MotionEvent.ACTION_UP);
        assertEquals(main.getResources().getColor(R.color.f0f0f0), menuKey.getCurrentTextColor());
        await("no key", () -> run.tv.keys().size() == 1);

        // the number pad in place of the direction pad, then its "5"
        tap(main.findViewById(R.id.positionOrNum));
        GridView digits = (GridView) main.findViewById(R.id.number_key);
        assertEquals(View.VISIBLE, ((View) digits.getParent()).getVisibility());
        // Grid position 4 is the fifth child, the 5 key.
        digits.performItemClick(digits.getChildAt(4), 4, 4);
        await("no digit", () -> run.tv.keys().size() == 2);

        // The menu key is recorded as PIP.
        assertEquals(List.of("PIP", "Num5"), run.tv.keys());
    }

    @Test
    public void theGamepadSendsAButtonsDigitAndRepeatsAHeldButton() throws Exception {
        NewRemoteControlMainActivity main = run.start();
        run.openPage("游戏手柄");
        View buttons = main.findViewById(R.id.game2);

        // A, the left one of the four buttons
        touch(buttons, MotionEvent.ACTION_DOWN, 0.2f, 0.5f);
        touch(buttons, MotionEvent.ACTION_UP, 0.2f, 0.5f);
        await("no A", () -> run.tv.keys().size() == 1);
        // A is recorded as Num9.
        assertEquals("Num9", run.tv.lastKey());

        // Y, the right one, held until it has repeated
        touch(buttons, MotionEvent.ACTION_DOWN, 0.8f, 0.5f);
        // At least three repeats after the A press, so at least four keys in total.
        await("no repeats", () -> run.tv.keys().size() >= 4);
        touch(buttons, MotionEvent.ACTION_UP, 0.8f, 0.5f);
        // Every key after the first, including any sent before release, must be Num4.
        List<String> held = run.tv.keys().subList(1, run.tv.keys().size());
        assertTrue(held.toString(), held.stream().allMatch("Num4"::equals));
    }

    @Test
    public void textTypedOnThePhoneReachesTheTv() throws Exception {
        NewRemoteControlMainActivity main = run.start();
        run.openPage("电视遥控");

        tap(main.findViewById(R.id.text));
        Intent input = shadowOf(main).getNextStartedActivity();
        assertEquals(MobileInputActivity.class.getName(), input.getComponent().getClassName());
        MobileInputActivity page = Robolectric.buildActivity(MobileInputActivity.class, input).setup().get();
        ((EditText) page.findViewById(R.id.editText)).getText().append("打开设置");

        await("no text", () -> run.tv.text() != null);
        assertEquals("打开设置", run.tv.text());
    }

    @Test
    public void theHomePageListsTheHotChannelsOfTheTvFoundOnTheWifi() throws Exception {
        epg.start();
        // The main screen starts before the network is joined.
        NewRemoteControlMainActivity main = run.startOffWifi();
        ListView hot = (ListView) main.findViewById(R.id.hotchannel_list);

        // on the network, the home page first lists what the programme guide recommends; then the
        // app finds the TV and lists the TV's hot channels, with their numbers on the TV
        run.joinWifi(() -> await("no recommendation", () -> shownRows(hot).stream().anyMatch(row -> !row.trim().isEmpty())));
        List<String> tvs = new ArrayList<String>();
        for (ChannelServices.Channel channel : run.tv.hotChannels()) {
            // Expected rows in the list's format: the TV-local number, a space, then the name.
            tvs.add(channel.localId() + " " + channel.name());
        }
        // The first visible row must equal the TV's first hot channel, which replaces the
        // recommendations.
        await("no hot channels of the TV", () -> !shownRows(hot).isEmpty() && tvs.get(0).equals(shownRows(hot).get(0)));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < hot.getAdapter().getCount(); i++) {
            // getView with no recycled view builds each row, including rows not on screen.
            View row = hot.getAdapter().getView(i, null, hot);
            // Rows fill their names later, so each is awaited before reading.
            await("row " + i + " not filled", () -> !text(row, R.id.channelName).isEmpty());
            rows.add(text(row, R.id.localCid) + " " + text(row, R.id.channelName));
        }
        assertEquals(tvs, rows);
    }

    /** The rows the list shows: local number and name. */
    private static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<String>();
        // Only attached children, so rows out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.localCid) + " " + text(list.getChildAt(i), R.id.channelName));
        }
        return rows;
    }

    @Test
    public void theScreenMovePageOpensThePlayerOnTheTvsStream() throws Exception {
        screens.start();
        NewRemoteControlMainActivity main = run.start();
        run.tapPage("智能移屏");

        // the page's player view is shown, and its surface appears (which the system tells it)
        // before the TV's answer to the handshake comes back to the page
        AVView player = null;
        // Steps one task at a time, up to 100, and stops as soon as the player is attached, so the
        // surface is reported before later tasks handle the TV's answer.
        for (int task = 0; task < 100 && (player == null || !player.isAttachedToWindow()); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            player = (AVView) main.findViewById(R.id.surface_view);
        }
        assertTrue("no player shown", player != null && player.isAttachedToWindow());
        player.surfaceCreated(player.getHolder());
        // Reports the surface with RGB_565 and the view's own size, as would follow its creation.
        player.surfaceChanged(player.getHolder(), PixelFormat.RGB_565, player.getWidth(), player.getHeight());

        await("no stream opened", () -> !screens.streamRequests().isEmpty());
        // A single DESCRIBE for the live-play path built from the service's auth string.
        assertEquals(List.of("DESCRIBE rtsp://127.0.0.1:554/liveplay." + screens.authString() + " RTSP/1.0"),
                screens.streamRequests());
    }

    @Test
    public void aSongFlownToTheTvShowsInTheSideBarWithItsProgress() throws Exception {
        NewRemoteControlMainActivity main = run.start();
        // The main screen is stopped while the song starts, as when the music screen is on top.
        run.mainScreen.pause().stop();

        // the music screen flies a song: the renderer of the selected TV plays the song's address
        run.upnp.selectedDevice(DeviceDisplayHelp.onFileFlySelectedDevice);
        // The renderer of the selected device is given the song's path and told to play.
        run.upnp.setAVTransportURIAndPlay("/sdcard/Music/wanfeng.mp3", "audio/mpeg");
        MediaInfoModel song = new MediaInfoModel();
        song.setName("晚风");
        song.setTvShow(true);
        song.setMediaType(1);
        song.setMusicName("/sdcard/Music/wanfeng.mp3");
        song.setMediaPath("/sdcard/Music/wanfeng.mp3");
        song.setMimeType("audio/mpeg");
        song.setIds(new int[] { 1 });
        song.setCurrentPosition(0);
        // The static fields the side bar uses on return: shown, with this song as its media.
        FileFlyApplication.isSideShow = true;
        FileFlyApplication.infoModel = song;
        await("the TV does not play", () -> "PLAYING".equals(run.tv.transportState()));

        // back on the main screen
        run.mainScreen.restart().start().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sidebarRela).getVisibility());
        assertEquals("晚风", ((TextView) main.findViewById(R.id.tv_media_name)).getText().toString());
        ProgressBar progress = (ProgressBar) main.findViewById(R.id.border_seekbar);
        // Waits for at least two seconds of progress; the bar counts in seconds.
        await("no progress", () -> progress.getProgress() >= 2);
        assertEquals(300, progress.getMax());
        int tvSeconds = seconds(run.tv.relTime());
        // The bar may differ from the TV's elapsed time by at most 2 s.
        assertTrue(progress.getProgress() + " of the TV's " + tvSeconds, Math.abs(tvSeconds - progress.getProgress()) <= 2);
        // The timer shows the bar's seconds as mm:ss, so 75 shows 01:15.
        assertEquals(String.format("%02d:%02d", progress.getProgress() / 60, progress.getProgress() % 60),
                ((TextView) main.findViewById(R.id.media_timer_current)).getText().toString());
    }

    @Test
    public void aNewNameForTheTvIsSentToIt() throws Exception {
        NewRemoteControlMainActivity main = run.start();
        run.openPage("电视");

        ListView devices = (ListView) main.findViewById(R.id.devices_listview);
        // The first click opens the row's name field; the second click below sends the name.
        editButton(devices).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = null;
        // The last visible write_name among the rows is used.
        for (int i = 0; i < devices.getChildCount(); i++) {
            EditText field = (EditText) devices.getChildAt(i).findViewById(R.id.write_name);
            if (field != null && field.getVisibility() == View.VISIBLE) {
                name = field;
            }
        }
        assertTrue("no name field", name != null);
        name.setText("Living Room TV");
        editButton(devices).performClick();

        await("no name", () -> run.tv.deviceName() != null);
        assertEquals("Living Room TV", run.tv.deviceName());
    }

    @Test
    public void theMainScreenIsKeptAfterBackFromTheTvPageWithTheMenuOpen() throws Exception {
        NewRemoteControlMainActivity main = run.start();
        run.openPage("电视");
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        // Passes if saving state after these keys throws nothing; there is no assertion.
        run.mainScreen.saveInstanceState(new Bundle());
    }

    /** The edit button of the selected TV's row. */
    private static View editButton(ListView devices) {
        // Returns the first row's visible device_ip view, and throws AssertionError when none
        // shows.
        for (int i = 0; i < devices.getChildCount(); i++) {
            View button = devices.getChildAt(i).findViewById(R.id.device_ip);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no edit button");
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // Idled so that whatever the tap posts runs before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the view's centre. */
    private static void touch(View view, int action) {
        touch(view, action, 0.5f, 0.5f);
    }

    /** A finger at a fraction of the view's width and height. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; x and y are the fractions times the view's size,
        // so 0.5 is the centre.
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() * x, view.getHeight() * y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int seconds(String time) {
        // Needs three colon-separated fields, hours, minutes and seconds, so 00:01:05 gives 65;
        // fewer fields throw.
        String[] hms = time.split(":");
        return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
    }
}
