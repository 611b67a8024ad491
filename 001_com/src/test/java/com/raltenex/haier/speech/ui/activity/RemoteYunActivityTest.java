/*
 * Runs RemoteYunActivity against a StandInTv whose voice link records each message the phone sends
 * it. A test starts the TV, sets the speech.said property when it needs a phrase, and calls start
 * with the TV's address, which keeps the controller for tearDown. tearDown pauses, stops and
 * destroys the activity, stops the TV and clears the property. The local waitFor polls with the
 * main looper idled each round, so work the activity posts to it gets to run.
 */
package com.raltenex.haier.speech.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import cn.gardario.common.logpush.UscLogPush;

import com.raltenex.haier.tvrc.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.tv.StandInTv;
import standin.tv.VoiceLink;

/** The speech screen of the "628" models, started as the remote's speech button starts it, with the TV's voice link. */
@RunWith(RobolectricTestRunner.class)
public class RemoteYunActivityTest {
    private final StandInTv tv = new StandInTv(0, 0);
    /**
     * Set by start; stays null when a test never starts the activity, which tearDown checks.
     */
    private ActivityController<RemoteYunActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        tv.stop();
        // Cleared so a phrase set by one test doesn't carry into the next.
        System.clearProperty("speech.said");
    }

    @Test
    public void whatIsSaidIsShownAndReachesTheTv() throws Exception {
        tv.start();
        // The phrase this test expects to see listed and sent to the TV, set before the activity
        // starts.
        System.setProperty("speech.said", "换到体育频道");
        final RemoteYunActivity yun = start("127.0.0.1");
        // Connected: the phone has asked the TV for its recognize type and started the TV's voice machine.
        waitFor(() -> tv.voice.messages().contains(new VoiceLink.Message("PROTOCAL_RECOGNIZE_TYPE", null)));
        // Checked once the recognize-type message has arrived; start-machine must be there by then
        // too.
        assertTrue(tv.voice.messages().contains(new VoiceLink.Message("PROTOCAL_START_MACHINE", null)));

        // Two presses make one talk; the result is looked for only after the second.
        yun.findViewById(R.id.start_button).performClick();
        yun.findViewById(R.id.start_button).performClick();
        final ListView results = (ListView) yun.findViewById(R.id.yudian_listView1);
        waitFor(() -> results.getAdapter() != null);
        // One result, the phrase itself.
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("换到体育频道", results.getAdapter().getItem(0));
        // The same phrase must also reach the TV as a talk result.
        waitFor(() -> tv.voice.messages().contains(new VoiceLink.Message("PROTOCAL_TALK_RESULT", "换到体育频道")));
    }

    @Test
    public void aPageLeftAndReturnedToLinksTheTvAgain() throws Exception {
        tv.start();
        start("127.0.0.1");
        final VoiceLink.Message startMachine = new VoiceLink.Message("PROTOCAL_START_MACHINE", null);
        waitFor(() -> tv.voice.messages().contains(startMachine));

        // Leaving the page; restart and resume then bring it back.
        controller.pause().stop();
        controller.restart().resume();
        // Different first and last indexes of the same message mean start-machine was sent again
        // after the return.
        waitFor(() -> tv.voice.messages().indexOf(startMachine) != tv.voice.messages().lastIndexOf(startMachine));
    }

    @Test
    public void aTvThatRefusesTheLinkAndATalkWithNothingSaidShowTheSdksErrors() throws Exception {
        // Nothing listens on this loopback address.
        final RemoteYunActivity yun = start("127.0.0.2");
        // The refused link shows as this toast.
        waitFor(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));

        yun.findViewById(R.id.start_button).performClick();
        yun.findViewById(R.id.start_button).performClick();
        // With no phrase set, the talk ends with the no-speech toast.
        waitFor(() -> "没有检测到说话".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUserIdOfTheUsageLogIsKeptForLaterStarts() {
        Context app = RuntimeEnvironment.getApplication();
        // saveUserId returns the id it stored, which must not be -2, and getUserId must give the
        // same id back later.
        String saved = UscLogPush.saveUserId(app);
        assertNotEquals("-2", saved);
        assertEquals(saved, UscLogPush.getUserId(app));
    }

    /** As TVControlHolder.startVacActivity starts it for a selected TV whose model number contains "628". */
    private RemoteYunActivity start(String tvAddress) {
        // The TV's address goes in under Device_choice_ip.
        Bundle extras = new Bundle();
        extras.putString("Device_choice_ip", tvAddress);
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), RemoteYunActivity.class).putExtras(extras);
        controller = Robolectric.buildActivity(RemoteYunActivity.class, intent).setup();
        return controller.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 s; each round idles the main looper, and the assert fails
        // the test once the deadline has passed.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
