/*
 * Drives the music hub end to end under Robolectric, with a fresh SharingHost for each test that
 * holds one song in its media rows and is stopped afterwards. Most tests open the hub with
 * openHub(2, null) and wait in openList until the single row is loaded and takes touches. A tap
 * plays the song on the phone and needs only the UPnP service; a drag up sends it to the TV and
 * needs the TV started. playingOnTheTv is the shared path for the two TV tests, and the last test
 * builds the player straight from a share intent.
 */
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Music through the media hub (type 2, as the home page's music button opens it). */
@RunWith(RobolectricTestRunner.class)
public class MusicSharingTest {
    /**
     * Built before each test and stopped in tearDown, so no test reuses another's servers or TV.
     */
    private SharingHost host;
    /**
     * The file behind the list's only row; the TV tests compare its size with the bytes the TV
     * fetched.
     */
    private File song;

    @Before
    public void setUp() throws Exception {
        host = new SharingHost();
        // Added before any test body runs, so openList can wait for exactly one child row.
        song = host.media.addSong("晴天.mp3", "晴天", "周杰伦", 269000);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aSongTappedWithNoTvSelectedPlaysOnThePhone() throws Exception {
        // Robolectric's MediaPlayer needs MediaInfo registered for a data source before it can
        // play it; this registers the song's path with a 269000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(269000, 0));
        // Only the UPnP service runs and no TV is started, so the tap has no TV to send to.
        host.startUpnpService();
        FileFlyMusicListActivity list = host.openHub(2, null);
        ListView rows = openList(list);

        // A tap, unlike dragUp, opens the player for the phone; startNext then builds the activity
        // the list started.
        SharingHost.tap(rows, rows.getChildAt(0));
        FileFlyMusicPlayActivity play = SharingHost.startNext(list);
        assertFalse(play.isTvShow);
        assertTrue(play.mPlayer.isPlaying());
        // Title and artist come from the media row added in setUp.
        assertEquals("晴天", text(play, R.id.music_name));
        assertEquals("周杰伦", text(play, R.id.music_singer));
    }

    @Test
    public void aClosedPlayerLeavesNoBindingBehind() throws Exception {
        host.startUpnpService();
        FileFlyMusicListActivity list = host.openHub(2, null);
        ListView rows = openList(list);
        // Counted once the list is open, so the list's own bindings are in the baseline and only
        // the player's must be undone.
        int bound = shadowOf(list.getApplication()).getBoundServiceConnections().size();

        SharingHost.tap(rows, rows.getChildAt(0));
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        // Built by hand rather than with startNext, so the test holds the controller and can take
        // the player through pause, stop and destroy.
        ActivityController<FileFlyMusicPlayActivity> play = Robolectric.buildActivity(FileFlyMusicPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        play.pause().stop().destroy();
        // The same count as before the tap means destroying the player released the bindings it
        // made.
        assertEquals(bound, shadowOf(list.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void aSongDraggedToTheTvPlaysThereFromThePhonesServerAndItsPositionShows() throws Exception {
        FileFlyMusicPlayActivity play = playingOnTheTv();
        assertTrue(host.tv.transportUri(), host.tv.transportUri().matches("http://127\\.0\\.0\\.1:8081/.*/%E6%99%B4%E5%A4%A9\\.mp3"));
        // The TV's fetch must answer 200 and bring the whole file, counted in bytes.
        assertEquals(200, host.tv.fetchStatus());
        assertEquals(song.length(), host.tv.fetchedBytes());

        TextView position = (TextView) play.findViewById(R.id.control_timer_current);
        // 00:00 is what the label shows before the first position update, so this waits for the
        // player to report the TV's position.
        waitFor(() -> !"00:00".equals(position.getText().toString()));
        int shown = seconds(position.getText().toString());
        // At least one second, and not ahead of the TV's relative time, which keeps counting after
        // the label is read.
        assertTrue(shown >= 1 && shown <= seconds(host.tv.relTime()));
    }

    @Test
    public void thePlayersKeysPauseResumeSeekAndSetTheTvsVolumeAndMute() throws Exception {
        FileFlyMusicPlayActivity play = playingOnTheTv();
        SeekBar bar = (SeekBar) play.findViewById(R.id.control_seekbar);
        // Keys are pressed only once the bar knows the length (max above 0) and the player has
        // seen the TV playing, so the first click means pause.
        waitFor(() -> bar.getMax() > 0 && play.isTVPlaying);

        // The one play key toggles: the first click pauses and the second resumes, and each step
        // waits on the TV's transport state.
        play.findViewById(R.id.video_play).performClick();
        waitFor(() -> "PAUSED_PLAYBACK".equals(host.tv.transportState()) && !play.isTVPlaying);
        play.findViewById(R.id.video_play).performClick();
        waitFor(() -> "PLAYING".equals(host.tv.transportState()));

        // the bar let go at its middle: half the song's length, in seconds on the TV's clock
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        // Both events share downTime t, with the up 50 ms after the down at the same x, so the bar
        // sees a press released at its midpoint.
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        // If max were 269 for this song, half is 134 by integer division, and the TV must land
        // within 3 seconds of it.
        int half = bar.getMax() / 2;
        waitFor(() -> Math.abs(seconds(host.tv.relTime()) - half) <= 3);

        // Read just before the click, so the check is relative: exactly one step up.
        int volume = host.tv.volume();
        play.findViewById(R.id.controller_higher_voice).performClick();
        waitFor(() -> host.tv.volume() == volume + 1);
        boolean mute = host.tv.mute();
        // Pressed with a down and an up touch at (1, 1) rather than a click; the wait needs only
        // the TV's mute flag to flip from what it was.
        View muteKey = play.findViewById(R.id.filefly_vol_icon);
        muteKey.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        muteKey.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        waitFor(() -> host.tv.mute() != mute);
    }

    /** The song dragged out of the hub's list, playing on the TV, and the player it opens. */
    private FileFlyMusicPlayActivity playingOnTheTv() throws Exception {
        // The TV has to run before the hub opens, so that a drag has a TV to go to.
        host.startTv();
        FileFlyMusicListActivity list = host.openHub(2, null);
        ListView rows = openList(list);

        // The drag up sends the row to the TV; the player is fetched only after the TV reports
        // PLAYING.
        SharingHost.dragUp(rows, rows.getChildAt(0));
        waitFor(() -> "PLAYING".equals(host.tv.transportState()));
        FileFlyMusicPlayActivity play = SharingHost.startNext(list);
        assertTrue(play.isTvShow);
        return play;
    }

    @Test
    public void aSharedSongThatTheMediaStoreDoesNotHoldIsNotSupported() throws Exception {
        // Written as a file with no media row, so the player can't find it among the songs.
        File other = MediaStoreRows.write("别处.mp3", 1024);
        // Addressed by class name to the player, the way a share delivers ACTION_SEND with the
        // file's Uri in EXTRA_STREAM.
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(other))
                .setClassName(host.app, FileFlyMusicPlayActivity.class.getName());

        // Only create runs; the player must reject the song there, show the not-supported toast
        // and finish.
        FileFlyMusicPlayActivity play = Robolectric.buildActivity(FileFlyMusicPlayActivity.class, share).create().get();
        assertEquals(play.getString(R.string.music_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(play.isFinishing());
    }

    /** The list, once loaded and taking touches (a second after it opens). */
    private static ListView openList(FileFlyMusicListActivity list) throws Exception {
        ListView rows = list.getListView();
        // Exactly one child row, the song from setUp.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return rows;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
