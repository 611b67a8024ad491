package com.raltenex.haier.filefly.music;

import static com.raltenex.haier.filefly.SharingHost.seconds;
import static com.raltenex.haier.filefly.SharingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.raltenex.haier.filefly.MediaStoreRows;
import com.raltenex.haier.filefly.SharingHost;
import com.raltenex.haier.tvrc.R;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Music through the media hub (type 2, as the home page's music button opens it). */
@RunWith(RobolectricTestRunner.class)
public class MusicSharingTest {
    private SharingHost host;
    private File song;

    @Before
    public void setUp() throws Exception {
        host = new SharingHost();
        song = host.media.addSong("晴天.mp3", "晴天", "周杰伦", 269000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aSongTappedWithNoTvSelectedPlaysOnThePhone() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(269000, 0));
        host.startUpnpService();
        FileFlyMusicListActivity list = host.openHub(2, null);
        ListView rows = openList(list);

        SharingHost.tap(rows, rows.getChildAt(0));
        FileFlyMusicPlayActivity play = SharingHost.startNext(list);
        assertFalse(play.isTvShow);
        assertTrue(play.mPlayer.isPlaying());
        assertEquals("晴天", text(play, R.id.music_name));
        assertEquals("周杰伦", text(play, R.id.music_singer));
    }

    @Test
    public void aSongDraggedToTheTvPlaysThereFromThePhonesServerAndItsPositionShows() throws Exception {
        host.startTv();
        FileFlyMusicListActivity list = host.openHub(2, null);
        ListView rows = openList(list);

        SharingHost.dragUp(rows, rows.getChildAt(0));
        waitFor(() -> "PLAYING".equals(host.tv.transportState()));
        assertTrue(host.tv.transportUri(), host.tv.transportUri().matches("http://127\\.0\\.0\\.1:8081/.*/%E6%99%B4%E5%A4%A9\\.mp3"));
        assertEquals(200, host.tv.fetchStatus());
        assertEquals(song.length(), host.tv.fetchedBytes());

        FileFlyMusicPlayActivity play = SharingHost.startNext(list);
        assertTrue(play.isTvShow);
        TextView position = (TextView) play.findViewById(R.id.control_timer_current);
        waitFor(() -> !"00:00".equals(position.getText().toString()));
        int shown = seconds(position.getText().toString());
        assertTrue(shown >= 1 && shown <= seconds(host.tv.relTime()));
    }

    @Test
    public void aSharedSongThatTheMediaStoreDoesNotHoldIsNotSupported() throws Exception {
        File other = MediaStoreRows.write("别处.mp3", 1024);
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(other))
                .setClassName(host.app, FileFlyMusicPlayActivity.class.getName());

        FileFlyMusicPlayActivity play = Robolectric.buildActivity(FileFlyMusicPlayActivity.class, share).create().get();
        assertEquals(play.getString(R.string.music_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }

    /** The list, once loaded and taking touches (a second after it opens). */
    private static ListView openList(FileFlyMusicListActivity list) throws Exception {
        ListView rows = list.getListView();
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return rows;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
