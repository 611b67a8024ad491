/*
 * Checks the IR frames the app sends, as recorded by RecordingConsumerIrManager, which keeps the
 * last carrier frequency and timing pattern. The TV case calls HaierTVIRCommandManager directly.
 * The box cases first bind a region in TvNewBind, from the location system property or by hand
 * through SearchLoc. They then send keys from its test buttons or from a TVBoxIRCommandManager
 * built on it. Frames are checked by frequency, by the leader's first entry, and by the 32 data
 * bits that bits reads back, compared with byte strings from msbFirst and lsbFirst.
 */
package com.raltenex.haier.tvrc.ui.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.bind.SearchLoc;
import com.raltenex.haier.tvrc.ui.activity.bind.TvNewBind;
import com.raltenex.utils.IRTools;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Keys sent over the phone's IR emitter: the TV's, and a set-top box's once it is bound to a region in TvNewBind. */
@RunWith(RobolectricTestRunner.class)
public class IrCommandManagerTest {

    @Before
    public void setUp() {
        // Installed before each test so every send lands in its static fields.
        RecordingConsumerIrManager.install();
        // The main screen sets this to itself; TvNewBind builds its IR sender on it.
        NewRemoteControlMainActivity.gContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Both are static, so they are reset to keep one test's region and context out of the
        // next.
        System.clearProperty("baidu.location");
        NewRemoteControlMainActivity.gContext = null;
    }

    @Test
    public void aTvKeyGoesOutAsItsToshibaCodeAt37900Hz() {
        FileFlyApplication app = (FileFlyApplication) RuntimeEnvironment.getApplication();
        // Fails early with a clear message when getKey is null.
        assertNotNull("the application loads the key library", app.getKey());

        // Key 6 is sent once; the recorder then holds its frequency and pattern.
        new HaierTVIRCommandManager(app).whichWay(6);

        assertEquals(37900, RecordingConsumerIrManager.frequency);
        // The expected pattern is built by IRTools.ToshibaModulation from 24, 24 and 27, so the
        // test compares against the library's own encoding.
        assertArrayEquals(IRTools.ToshibaModulation(24, 24, 27), RecordingConsumerIrManager.pattern);
    }

    /** 北京市 朝阳区's box: NEC, customer code 01; its Power key is held as raw timings; it has no Info key. */
    @Test
    public void aBoxBoundAtTheLocatedRegionSendsItsNecAndRawCodesAndRefusesAKeyItLacks() throws Exception {
        // Province, city and district, comma-separated, as bind_loc_view shows them.
        System.setProperty("baidu.location", "北京市,北京市,朝阳区");
        final TvNewBind bind = Robolectric.buildActivity(TvNewBind.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                .setup().get();
        // Locating is asynchronous; the region appears in bind_loc_view once found.
        waitFor(() -> "北京市,北京市,朝阳区".equals(text(bind, R.id.bind_loc_view)));
        // bind_right switches the screen to the set-top box, whose title is checked.
        bind.findViewById(R.id.bind_right).performClick();
        assertEquals("机顶盒", text(bind, R.id.title_text));

        bind.findViewById(R.id.volplus_test).performClick();
        // The test key's frame is sent later, so the wait is on the recorder's pattern.
        waitFor(() -> RecordingConsumerIrManager.pattern != null);
        assertEquals(38000, RecordingConsumerIrManager.frequency);
        // 9 ms times 38000 Hz is 342 carrier cycles, the leader's mark.
        assertEquals("a 9 ms leader at 38 kHz", 342, RecordingConsumerIrManager.pattern[0]);
        // bits reads customer 01 and its complement FE, then data 02 and its complement FD, each
        // least significant bit first; lsbFirst(0x01) is 10000000.
        assertEquals(lsbFirst(0x01) + lsbFirst(0xFE) + lsbFirst(0x02) + lsbFirst(0xFD), bits(RecordingConsumerIrManager.pattern));

        TVBoxIRCommandManager box = new TVBoxIRCommandManager(bind);
        // Returns 1 for a key that was sent; key 0 carries data 0A with its complement F5.
        assertEquals(1, box.whichWay(0));
        assertEquals(38000, RecordingConsumerIrManager.frequency);
        assertEquals(342, RecordingConsumerIrManager.pattern[0]);
        assertEquals(lsbFirst(0x01) + lsbFirst(0xFE) + lsbFirst(0x0A) + lsbFirst(0xF5), bits(RecordingConsumerIrManager.pattern));

        // Cleared first, so a pattern that stays null proves nothing was sent for the missing key.
        RecordingConsumerIrManager.pattern = null;
        // Returns 0 for a key the box lacks.
        assertEquals("Info", 0, box.whichWay(27));
        assertNull(RecordingConsumerIrManager.pattern);
    }

    /**
     * 四川省 成都市 武侯区's box (NEC, customer code 40, no Vol+), bound once: a new process has no table
     * selected until the app's start selects the bound region again.
     */
    @Test
    public void aBoundBoxStillSendsItsCodeAfterTheAppStartsAgainAndShowsTheDialogForAKeyItLacks() throws Exception {
        System.setProperty("baidu.location", "四川省,成都市,武侯区");
        final TvNewBind bind = Robolectric.buildActivity(TvNewBind.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
                .setup().get();
        waitFor(() -> "四川省,成都市,武侯区".equals(text(bind, R.id.bind_loc_view)));
        bind.findViewById(R.id.bind_right).performClick();
        FileFlyApplication app = (FileFlyApplication) RuntimeEnvironment.getApplication();
        assertEquals("a region the data lacks: no table selected, as in a new process", 1, app.getKey().loadssckeymap(86, 0, 0, 0));
        // Bound, yet with no table chosen the key is not sent.
        assertEquals(0, new TVBoxIRCommandManager(bind).whichWay(0));

        // Calling onCreate again on the same application object replays the start path without a
        // new process.
        app.onCreate();

        assertEquals(1, new TVBoxIRCommandManager(bind).whichWay(0));
        // Customer 40 and its complement BF, data 12 and its complement ED; lsbFirst(0x40) is
        // 00000010.
        assertEquals(lsbFirst(0x40) + lsbFirst(0xBF) + lsbFirst(0x12) + lsbFirst(0xED), bits(RecordingConsumerIrManager.pattern));
        // This box lacks Vol+, so the test key shows a dialog holding ok_but instead of sending.
        bind.findViewById(R.id.volplus_test).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ok_but) != null);
    }

    /** The screen is left while its region is still being located: coming back, the region is found. */
    @Test
    public void aRegionStillBeingLocatedWhenTheScreenIsLeftIsFoundWhenItComesBack() throws Exception {
        System.setProperty("baidu.location", "北京市,北京市,朝阳区");
        // Brought only to resume, then paused and stopped at once, so the location result is still
        // pending.
        ActivityController<TvNewBind> controller = Robolectric.buildActivity(TvNewBind.class).create().start().resume();
        final TvNewBind bind = controller.get();
        controller.pause().stop();
        // Even after idling, the text still shows the locating state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("still locating", "正在定位…", text(bind, R.id.bind_loc_view));

        // Coming back through restart and resume must lead to the region.
        controller.restart().resume();
        waitFor(() -> "北京市,北京市,朝阳区".equals(text(bind, R.id.bind_loc_view)));
    }

    /** With no location, the region is picked by hand: 广东省 广州市 天河区's box speaks Toshiba (customer codes 02 3D). */
    @Test
    public void aBoxBoundAtAHandPickedRegionSendsItsToshibaCodeAt37900Hz() throws Exception {
        // No location property is set here, so the region has to be picked by hand.
        final TvNewBind bind = Robolectric.buildActivity(TvNewBind.class).setup().get();
        bind.findViewById(R.id.handsearch).performClick();
        // The hand search starts SearchLoc for a result; the recorded request intent is reused to
        // hand the result back.
        ShadowActivity.IntentForResult pick = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(SearchLoc.class.getName(), pick.intent.getComponent().getClassName());

        SearchLoc search = Robolectric.buildActivity(SearchLoc.class, pick.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_edittext)).setText("天河");
        ListView rows = (ListView) search.findViewById(R.id.search_result);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("广东省,广州市,天河区", rows.getAdapter().getItem(0));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertTrue(search.isFinishing());
        // Picking the row finishes SearchLoc with a result, which is delivered to bind as the
        // answer to its request.
        shadowOf(bind).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        waitFor(() -> "广东省,广州市,天河区".equals(text(bind, R.id.bind_loc_view)));
        bind.findViewById(R.id.bind_right).performClick();
        bind.findViewById(R.id.chplus_test).performClick();
        waitFor(() -> RecordingConsumerIrManager.pattern != null);
        assertEquals(37900, RecordingConsumerIrManager.frequency);
        // 4.5 ms times 37900 Hz is about 170.55, expected as 170.
        assertEquals("a 4.5 ms leader at 37.9 kHz", 170, RecordingConsumerIrManager.pattern[0]);
        // Here the customer bytes 02 and 3D read most significant bit first, while data 1C and its
        // complement E3 read least first; msbFirst(0x02) is 00000010.
        assertEquals(msbFirst(0x02) + msbFirst(0x3D) + lsbFirst(0x1C) + lsbFirst(0xE3), bits(RecordingConsumerIrManager.pattern));
    }

    /** The 32 bits of a frame: after the two leader entries, each bit is a mark and a space, a long space a 1. */
    private static String bits(int[] pattern) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            // Entries 0 and 1 are the leader; bit i's mark is at 2+2i and its space at 3+2i. A
            // space longer than twice its mark counts as 1, so mark 21 with space 64 gives 1, and
            // with space 21 gives 0.
            bits.append(pattern[3 + 2 * i] > 2 * pattern[2 + 2 * i] ? '1' : '0');
        }
        return bits.toString();
    }

    private static String msbFirst(int b) {
        // Binary padded with zeros to 8 characters; 0x3D gives 00111101.
        return String.format("%8s", Integer.toBinaryString(b)).replace(' ', '0');
    }

    private static String lsbFirst(int b) {
        // The same eight characters reversed; 0x3D gives 10111100.
        return new StringBuilder(msbFirst(b)).reverse().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 s, idling the main looper after each false check.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
