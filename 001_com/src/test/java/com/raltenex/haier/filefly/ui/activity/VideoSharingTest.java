/*
 * Plays a video on the TV by dragging its row in the media hub, then checks what the TV fetched
 * and what the phone's player screen shows. SharingHost ties it together: its media store supplies
 * the file, its TV renders, and openHub and startNext open the screens in turn. The TV is started
 * before the hub opens.
 */
package com.raltenex.haier.filefly.ui.activity;

import static com.raltenex.haier.filefly.SharingHost.seconds;
import static com.raltenex.haier.filefly.SharingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.SharingHost;
import com.raltenex.haier.tvrc.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

/** Video through the media hub (type 3, as the home page's video button opens it). */
@RunWith(RobolectricTestRunner.class)
public class VideoSharingTest {
    private SharingHost host;

    @Before
    public void setUp() {
        // A new host for every test, stopped after it, so servers and the TV do not carry over
        // between tests.
        host = new SharingHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aVideoDraggedToTheTvPlaysThereFromThePhonesServerAndItsPositionShows() throws Exception {
        File video = host.media.addVideo("西湖.mp4", "西湖", 600000);
        host.startTv();
        FileFlyVideoListActivity list = host.openHub(3, null);
        ListView rows = list.getListView();
        // The list fills asynchronously; one child means the single added video is listed.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);

        SharingHost.dragUp(rows, rows.getChildAt(0));
        waitFor(() -> "PLAYING".equals(host.tv.transportState()));
        assertTrue(host.tv.transportUri(), host.tv.transportUri().matches("http://127\\.0\\.0\\.1:8081/.*/%E8%A5%BF%E6%B9%96\\.mp4"));
        assertEquals(200, host.tv.fetchStatus());
        // The TV received the whole file: status 200 and as many bytes as the file holds.
        assertEquals(video.length(), host.tv.fetchedBytes());

        FileFlyVideoPlayActivity play = SharingHost.startNext(list);
        assertTrue(play.isTvShow);
        // The system makes the player's surface once the screen shows.
        SurfaceView surface = (SurfaceView) play.findViewById(R.id.video_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // Every callback registered on the fake holder is fired, since the shadow creates no
        // surface of its own.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        TextView position = (TextView) play.findViewById(R.id.control_timer_current);
        // Waits until the position text is a time of digits and colons, at least one second in.
        waitFor(() -> position.getText().toString().matches("[0-9:]+") && seconds(position.getText().toString()) >= 1);
        // The phone's shown position must not be ahead of the TV's reported position.
        assertTrue(seconds(position.getText().toString()) <= seconds(host.tv.relTime()));
    }
}
