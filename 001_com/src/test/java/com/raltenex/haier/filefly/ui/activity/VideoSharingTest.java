/*
 * Checks the video hub (type 3) with a fresh SharingHost for each test that tearDown stops, adding
 * the test's videos to the host's media rows. A drag of the list's row sends a video to a started
 * TV, and the player must then show the TV's position. A tap with only the UPnP service running
 * plays on the phone and must release its bindings on destroy. The third test opens the online
 * player for a URL and checks that its next key moves to one of the two local videos.
 */
package com.raltenex.haier.filefly.ui.activity;

import static com.raltenex.haier.filefly.SharingHost.seconds;
import static com.raltenex.haier.filefly.SharingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.SharingHost;
import com.raltenex.haier.filefly.online.activity.local.videoPlay.FileFlyOnlineVideoLocalPlayActivity;
import com.raltenex.haier.filefly.onlinevideo.activity.OnlineVideoLoginActivity;
import com.raltenex.haier.tvrc.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/** Video through the media hub (type 3, as the home page's video button opens it). */
@RunWith(RobolectricTestRunner.class)
public class VideoSharingTest {
    private SharingHost host;

    @Before
    public void setUp() {
        host = new SharingHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aVideoDraggedToTheTvPlaysThereFromThePhonesServerAndItsPositionShows() throws Exception {
        // Its file size is later compared with the bytes the TV fetched.
        File video = host.media.addVideo("西湖.mp4", "西湖", 600000);
        host.startTv();
        FileFlyVideoListActivity list = host.openHub(3, null);
        ListView rows = list.getListView();
        // One row, the video just added; no extra second of idling comes before the drag, unlike
        // the tap test below.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);

        SharingHost.dragUp(rows, rows.getChildAt(0));
        waitFor(() -> "PLAYING".equals(host.tv.transportState()));
        assertTrue(host.tv.transportUri(), host.tv.transportUri().matches("http://127\\.0\\.0\\.1:8081/.*/%E8%A5%BF%E6%B9%96\\.mp4"));
        assertEquals(200, host.tv.fetchStatus());
        assertEquals(video.length(), host.tv.fetchedBytes());

        // Taken only after the TV reports PLAYING, so the player opens in TV mode.
        FileFlyVideoPlayActivity play = SharingHost.startNext(list);
        assertTrue(play.isTvShow);
        // The system makes the player's surface once the screen shows.
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.video_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Robolectric's holder only records the callbacks, so each one the player registered is
        // told surfaceCreated here.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        TextView position = (TextView) play.findViewById(R.id.control_timer_current);
        // The label must look like a time (digits and colons) before seconds() reads it, and must
        // show at least one second.
        waitFor(() -> position.getText().toString().matches("[0-9:]+") && seconds(position.getText().toString()) >= 1);
        // Not ahead of the TV's own relative time.
        assertTrue(seconds(position.getText().toString()) <= seconds(host.tv.relTime()));
    }

    @Test
    public void aClosedPlayerLeavesNoBindingBehind() throws Exception {
        // Only the UPnP service runs and no TV is started, so the tap plays on the phone.
        host.media.addVideo("西湖.mp4", "西湖", 600000);
        host.startUpnpService();
        FileFlyVideoListActivity list = host.openHub(3, null);
        ListView rows = list.getListView();
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        // A further 1.1 s so the list takes touches before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // Counted with the list open, so only the player's bindings must be undone.
        int bound = shadowOf(list.getApplication()).getBoundServiceConnections().size();

        SharingHost.tap(rows, rows.getChildAt(0));
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        ActivityController<FileFlyVideoPlayActivity> play = Robolectric.buildActivity(FileFlyVideoPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // With no TV, the player opens for the phone.
        assertFalse(play.get().isTvShow);
        play.pause().stop().destroy();
        assertEquals(bound, shadowOf(list.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void theNextVideoOfAnOnlineVideosPlayerPlaysOnThePhone() throws Exception {
        File first = host.media.addVideo("西湖.mp4", "西湖", 600000);
        File second = host.media.addVideo("长城.mp4", "长城", 600000);
        String onlineVideo = "http://127.0.0.1/online.mp4";
        for (String video : new String[] { onlineVideo, first.getPath(), second.getPath() }) {
            // All three sources need MediaInfo before Robolectric's MediaPlayer plays them, each
            // 600000 ms with no preparation delay, since next may land on either local file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        host.startTv();
        // a site picked on the web-video page, which hands the TV on to the player
        OnlineVideoLoginActivity sites = Robolectric.buildActivity(OnlineVideoLoginActivity.class).setup().get();
        // Item 0 of the site grid is clicked before the player is opened with isTvShow false and
        // the online URL as videoPath.
        shadowOf((GridView) sites.findViewById(R.id.mygridview)).performItemClick(0);
        Intent online = new Intent(host.app, FileFlyOnlineVideoLocalPlayActivity.class).putExtra("isTvShow", false)
                .putExtra("videoPath", onlineVideo);
        FileFlyOnlineVideoLocalPlayActivity play = Robolectric.buildActivity(FileFlyOnlineVideoLocalPlayActivity.class, online).setup().get();

        // The next key moves the phone off the online video.
        play.findViewById(R.id.video_next).performClick();
        DataSource playing = shadowOf(play.mPlayer).getDataSource();
        // Either local file passes, since the test doesn't fix which one next picks; the source is
        // read from the player's shadow.
        assertTrue(playing.equals(DataSource.toDataSource(first.getPath())) || playing.equals(DataSource.toDataSource(second.getPath())));
    }
}
