/*
 * Drives RemoteVAFActivity as the remote's speech button opens it. The recognized speech is set
 * through the vaf.said system property, whose candidates are separated by a bar. One test picks a
 * candidate and checks that the StandInTv receives it as a command; the other checks the toasts
 * for a TV that does not answer and for nothing said. Each step clicks a view and then polls with
 * waitFor, which idles the main looper so posted results are handled.
 */
package com.raltenex.haier.speech.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.raltenex.haier.tvrc.R;

import java.util.List;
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

/** The speech screen of the other models, started as the remote's speech button starts it. */
@RunWith(RobolectricTestRunner.class)
public class RemoteVAFActivityTest {
    /**
     * Not started by default; only a test that expects an answer starts it.
     */
    private final StandInTv tv = new StandInTv(0, 0);
    private ActivityController<RemoteVAFActivity> controller;

    @After
    public void tearDown() {
        // Null when start never ran; otherwise the screen is ended through pause, stop and destroy
        // before the TV is stopped.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        tv.stop();
        // The property is process-wide, so it is cleared for the next test.
        System.clearProperty("vaf.said");
    }

    @Test
    public void theChosenCandidateIsSentToTheTv() throws Exception {
        tv.start();
        System.setProperty("vaf.said", "打开设置|换到体育频道");
        RemoteVAFActivity vaf = start("127.0.0.1");

        final ListView candidates = pressStart(vaf);
        // Two candidates from the property's two bar-separated parts, in the order given.
        assertEquals(2, candidates.getAdapter().getCount());
        assertEquals("换到体育频道", candidates.getAdapter().getItem(1));
        // Clicking position 1 picks the second candidate.
        candidates.performItemClick(candidates.getAdapter().getView(1, null, candidates), 1, 1);
        waitFor(() -> tv.vaf.commands().equals(List.of("换到体育频道")));
    }

    @Test
    public void noTvOrNothingSaidShowsTheirMessages() throws Exception {
        // The stand-in TV isn't started, so the connection is refused at once; within 5 s of the screen's start the
        // failure reads "not connected".
        System.setProperty("vaf.said", "打开设置");
        RemoteVAFActivity vaf = start("127.0.0.1");
        ListView candidates = pressStart(vaf);
        candidates.performItemClick(candidates.getAdapter().getView(0, null, candidates), 0, 0);
        waitFor(() -> vaf.getString(R.string.VAF_REC_NOT_CONNECT_TV).equals(ShadowToast.getTextOfLatestToast()));

        // With the property cleared nothing is said, so the next press ends with the no-speech
        // toast instead of a list.
        System.clearProperty("vaf.said");
        pressStart(vaf);
        assertEquals(vaf.getString(R.string.VAF_REC_NO_SPEAK), ShadowToast.getTextOfLatestToast());
    }

    /** A press of the start button; returns the candidate list once the session has ended or shows candidates. */
    private static ListView pressStart(RemoteVAFActivity vaf) throws Exception {
        final ListView candidates = (ListView) vaf.findViewById(R.id.yudian_listView1);
        // Clears the last toast so an earlier one cannot satisfy the wait below.
        ShadowToast.reset();
        vaf.findViewById(R.id.start_button).performClick();
        // Ends when the list has an adapter or the no-speech toast shows; the caller tells the two
        // apart.
        waitFor(() -> candidates.getAdapter() != null || vaf.getString(R.string.VAF_REC_NO_SPEAK).equals(ShadowToast.getTextOfLatestToast()));
        return candidates;
    }

    /** As TVControlHolder.startVacActivity starts it for a selected TV whose model number lacks "628". */
    private RemoteVAFActivity start(String tvAddress) {
        Bundle extras = new Bundle();
        // The TV's address goes under Device_choice_ip, the extra key this start uses.
        extras.putString("Device_choice_ip", tvAddress);
        Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), RemoteVAFActivity.class).putExtras(extras);
        // setup runs create, start and resume, so the screen is showing when returned; the
        // controller is kept for tearDown.
        controller = Robolectric.buildActivity(RemoteVAFActivity.class, intent).setup();
        return controller.get();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 15 s. After each false check it asserts the deadline has not
        // passed, then idles the main looper so posted messages run before the next check.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
