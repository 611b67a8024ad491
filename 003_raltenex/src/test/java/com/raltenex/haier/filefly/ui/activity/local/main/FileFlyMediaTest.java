/*
 * Robolectric tests that push media to the TV and then control its playback. Each test puts files
 * into the test media store through FileFlyRun, starts the main screen with the TV's renderer
 * selected, opens a tab, and drags or taps an item. It then checks what StandInTv received
 * (transport URI, state, relative time, keys, volume) and that the TV fetched the file from the
 * phone's file server with status 200. Player tests build the player activity from the Intent the
 * list started, as Android would. Two tests stay on the phone: one plays a video there, and one
 * opens a player for a missing song.
 */
package com.raltenex.haier.filefly.ui.activity.local.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.httpServer.RaltenexJettyServer;
import com.raltenex.haier.filefly.ui.activity.local.imagesList.FileFlyImagesListActivity;
import com.raltenex.haier.filefly.ui.activity.local.musicList.FileFlyMusicListActivity;
import com.raltenex.haier.filefly.ui.activity.local.musicPlay.FileFlyMusicPlayActivity;
import com.raltenex.haier.filefly.ui.activity.local.videoList.FileFlyVideoListActivity;
import com.raltenex.haier.filefly.ui.activity.local.videoPlay.FileFlyVideoPlayActivity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The phone's songs, videos and photos pushed to the stand-in TV from the main screen's tabs, and
 * the player that then drives the TV.
 */
@RunWith(RobolectricTestRunner.class)
public class FileFlyMediaTest {
	private final FileFlyRun run = new FileFlyRun();

	@Before
	public void start() throws Exception {
		run.start();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void aSongDraggedOutOfTheListPlaysOnTheTvWithItsPositionShown() throws Exception {
		File song = run.media("audio", "song one.mp3", "audio/mpeg", 4000);
		FileFlyMusicPlayActivity player = songPlayingOnTheTv();

		// The TV gets the file server's URL for the file, with the space in "song one.mp3" written
		// as %20.
		assertEquals(url(song), run.tv.transportUri());
		assertTrue("not fetched", FileFlyRun.await(() -> run.tv.fetchStatus() == 200));
		TextView current = player.findViewById(R.id.control_timer_current);
		TextView total = player.findViewById(R.id.control_timer_total);
		// Position and duration are shown as hh:mm:ss; the total carries a leading slash, so
		// together they read "00:00:02/00:05:00".
		assertTrue("no position", FileFlyRun.await(() -> current.getText().toString().equals("00:00:02")));
		assertEquals("/00:05:00", total.getText().toString());
	}

	@Test
	public void thePlayerPausesPlaysSeeksAndStopsTheTv() throws Exception {
		File song = run.media("audio", "song.mp3", "audio/mpeg", 4000);
		// what the phone's player knows of the song, for when it is played back on the phone
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(300000, 0));
		FileFlyMusicPlayActivity player = songPlayingOnTheTv();

		// One button toggles: the first click pauses and the second plays, and each waits until
		// the dialog the action shows has closed.
		player.findViewById(R.id.video_play).performClick();
		assertTrue("pause not answered", FileFlyRun.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("PAUSED_PLAYBACK", run.tv.transportState());
		player.findViewById(R.id.video_play).performClick();
		assertTrue("play not answered", FileFlyRun.await(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("PLAYING", run.tv.transportState());
		SeekBar bar = player.findViewById(R.id.control_seekbar);
		// A max of 300 means this bar counts seconds: 300 s is the 00:05:00 track on the TV.
		assertTrue("no duration", FileFlyRun.await(() -> bar.getMax() == 300));
		FileFlyRun.letGoAtHalf(bar);
		// Let go at the middle of 300 s gives 150 s, or 00:02:30; matching only "00:02:3" allows
		// for rounding and for play after the seek.
		assertTrue("not sought", FileFlyRun.await(() -> run.tv.relTime().startsWith("00:02:3")));
		// A tap on the video screen stops playback on the TV.
		player.findViewById(R.id.video_screen).performClick();
		assertTrue("not stopped", FileFlyRun.await(() -> "STOPPED".equals(run.tv.transportState())));
	}

	@Test
	public void theTvsVolumeKeysGoToItsTvControl() throws Exception {
		run.media("audio", "song.mp3", "audio/mpeg", 4000);
		FileFlyMusicPlayActivity player = songPlayingOnTheTv();

		player.findViewById(R.id.controller_higher_voice).performClick();
		player.findViewById(R.id.controller_higher_voice).performClick();
		player.findViewById(R.id.controller_lower_voice).performClick();

		// Three presses must reach the TV in order; two up and one down leave a net of one step,
		// and the TV ends at 51.
		assertTrue("no keys", FileFlyRun.await(() -> run.tv.keys().size() == 3));
		assertEquals(List.of("VolumePlus", "VolumePlus", "VolumeMinus"), run.tv.keys());
		assertEquals(51, run.tv.volume());
	}

	@Test
	public void aVideoDraggedOutOfTheListPlaysOnTheTv() throws Exception {
		// Two videos are stored, and the row 0 that is dragged must be clip.mp4, the one added
		// last.
		run.media("video", "old.mp4", "video/mp4", 1000);
		File video = run.media("video", "clip.mp4", "video/mp4", 8000);
		FileFlyMainActivity main = run.withTheTvSelected();
		FileFlyVideoListActivity list = FileFlyRun.tab(main, "video", FileFlyVideoListActivity.class);
		assertTrue("no rows", FileFlyRun.await(() -> list.getListView().getChildCount() == 2));

		FileFlyRun.dragOut(list.getListView(), 0);

		assertTrue("not playing", FileFlyRun.await(() -> "PLAYING".equals(run.tv.transportState())));
		assertEquals(url(video), run.tv.transportUri());
		assertTrue("not fetched", FileFlyRun.await(() -> run.tv.fetchStatus() == 200));
		assertEquals("video/mp4", run.tv.fetchContentType());
		// The list also opens the video player for TV playback, with isTvShow true and position 0.
		assertTrue("no player", FileFlyRun.await(() -> shadowOf(list).peekNextStartedActivity() != null));
		Intent player = shadowOf(list).getNextStartedActivity();
		assertEquals(FileFlyVideoPlayActivity.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getBooleanExtra("isTvShow", false));
		assertEquals(0, player.getIntExtra("position", -1));
	}

	@Test
	public void aPhotoTappedInTheGridShowsOnTheTv() throws Exception {
		File photo = run.media("images", "photo.jpg", "image/jpeg", 2000);
		FileFlyMainActivity main = run.withTheTvSelected();
		FileFlyImagesListActivity images = FileFlyRun.tab(main, "image", FileFlyImagesListActivity.class);
		GridView grid = images.findViewById(R.id.imagegrid);
		assertTrue("no cells", FileFlyRun.await(() -> grid.getChildCount() == 1));

		// A photo is pushed by a plain tap on its cell, not by a drag.
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		assertTrue("not shown", FileFlyRun.await(() -> "PLAYING".equals(run.tv.transportState())));
		assertEquals(url(photo), run.tv.transportUri());
		assertTrue("not fetched", FileFlyRun.await(() -> run.tv.fetchStatus() == 200));
		assertEquals("image/jpeg", run.tv.fetchContentType());
	}

	@Test
	public void aVideoPlayedOnThePhoneGoesWhereItsBarIsLetGo() throws Exception {
		File video = run.media("video", "clip.mp4", "video/mp4", 8000);
		// Robolectric's player is told the clip lasts 120000 ms so it can report a duration; here
		// the bar's max is in ms, not in seconds as with the TV.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
		FileFlyVideoListActivity list = FileFlyRun.tab(run.startedByTheRemote(), "video", FileFlyVideoListActivity.class);
		assertTrue("no rows", FileFlyRun.await(() -> list.getListView().getChildCount() == 1));
		FileFlyRun.tap(list.getListView(), 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		// A tap plays on the phone, so the intent's isTvShow is false; the default of true makes a
		// missing extra fail the check.
		assertFalse(intent.getBooleanExtra("isTvShow", true));
		FileFlyVideoPlayActivity player = Robolectric.buildActivity(FileFlyVideoPlayActivity.class, intent).setup().get();
		SurfaceView surface = player.findViewById(R.id.video_surface);
		// Robolectric never creates the surface itself, so each registered callback gets
		// surfaceCreated by hand, as Android would call it once the surface exists.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		SeekBar bar = player.findViewById(R.id.control_seekbar);
		assertTrue("not prepared", FileFlyRun.await(() -> bar.getMax() == 120000));

		FileFlyRun.letGoAtHalf(bar);

		// Half of 120000 ms is 60000; a margin of 2000 ms allows for the bar's pixel rounding and
		// for time spent playing.
		assertTrue("not at the middle", FileFlyRun.await(() -> Math.abs(player.mPlayer.getCurrentPosition() - 60000) < 2000));
	}

	@Test
	public void aSongGoneFromTheMediaStoreClosesThePlayer() {
		// _ids holds 999, an id with no row in the test media store, so the player has no song at
		// position 0 and must finish during setup.
		Intent intent = new Intent(run.app, FileFlyMusicPlayActivity.class).putExtra("_ids", new int[] { 999 }).putExtra("position", 0);

		FileFlyMusicPlayActivity player = Robolectric.buildActivity(FileFlyMusicPlayActivity.class, intent).setup().get();

		assertTrue(player.isFinishing());
	}

	/** The song list's first song dragged out to the TV, playing there, and the player the list opens for it. */
	private FileFlyMusicPlayActivity songPlayingOnTheTv() throws InterruptedException {
		FileFlyMainActivity main = run.withTheTvSelected();
		FileFlyMusicListActivity list = FileFlyRun.tab(main, "music", FileFlyMusicListActivity.class);
		assertTrue("no rows", FileFlyRun.await(() -> list.getListView().getChildCount() > 0));
		FileFlyRun.dragOut(list.getListView(), 0);
		assertTrue("not playing", FileFlyRun.await(() -> "PLAYING".equals(run.tv.transportState())));
		assertTrue("no player", FileFlyRun.await(() -> shadowOf(list).peekNextStartedActivity() != null));
		Intent player = shadowOf(list).getNextStartedActivity();
		// isTvShow marks a push to the TV, so the player built from this intent controls the TV
		// and does not play on the phone.
		assertTrue(player.getBooleanExtra("isTvShow", false));
		return Robolectric.buildActivity(FileFlyMusicPlayActivity.class, player).setup().get();
	}

	/** The address the phone's file server gives a file. */
	private static String url(File file) {
		return "http://127.0.0.1:" + RaltenexJettyServer.PORT + file.getAbsolutePath().replace(" ", "%20");
	}
}
