/*
 * Runs the online-video tab with a FileFlyRun and a StandInOnlineVideo server on port 80, both
 * started before each test and stopped after it. The first test follows a search from the tab's
 * home through the found list and a programme's episodes to the fly button. It then checks what
 * the TV was given and fetched, that the video player was opened, and that the term appears in
 * recent searches. The second waits for the home lists to fill and then for every thread named
 * TaggedImages to end.
 */
package com.raltenex.haier.filefly.ui.activity.local.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.raltenex.haier.filefly.R;
import com.raltenex.haier.filefly.ui.activity.local.videoPlay.FileFlyVideoPlayActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.detail.OnlineDetailActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.recentsearch.OnlineRecentSearchActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolist.OnlineVideoListActivity;
import com.raltenex.haier.filefly.ui.activity.onlineepg.videolistitem.OnlineVideoListItemActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.onlinevideo.StandInOnlineVideo;

/** The online-video tab against the stand-in TV and the online-video servers' replacement. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoTest {
	private final FileFlyRun run = new FileFlyRun();
	private final StandInOnlineVideo servers = new StandInOnlineVideo(80);

	@Before
	public void start() throws Exception {
		run.start();
		servers.start();
	}

	@After
	public void stop() {
		servers.stop();
		// Servers stop first, the reverse of the start order.
		run.stop();
	}

	@Test
	public void aProgrammeFoundBySearchIsSentToTheTvAndTheSearchIsRemembered() throws Exception {
		OnlineVideoListActivity home = FileFlyRun.tab(run.withTheTvSelected(), "onlineVideo", OnlineVideoListActivity.class);
		ListView recommended = home.findViewById(R.id.listview);
		GridView sites = home.findViewById(R.id.site);
		// the header row, then the recommended programmes of the three sites
		assertTrue("no home lists", FileFlyRun.await(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 4));
		// Three sites in the grid.
		assertEquals(3, sites.getAdapter().getCount());

		((EditText) home.findViewById(R.id.sousuo)).setText("甄嬛");
		home.findViewById(R.id.sousuo_button).performClick();
		// Robolectric doesn't launch started activities, so each next screen is built from the
		// intent the last one started.
		OnlineVideoListItemActivity found = Robolectric.buildActivity(OnlineVideoListItemActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = found.findViewById(R.id.item_listview);
		assertTrue("nothing found", FileFlyRun.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

		shadowOf(list).performItemClick(0);
		Intent programme = shadowOf(found).getNextStartedActivity();
		assertEquals("甄嬛传", programme.getStringExtra("name"));
		OnlineDetailActivity detail = Robolectric.buildActivity(OnlineDetailActivity.class, programme).setup().get();
		GridView episodes = detail.findViewById(R.id.diversity_view);
		assertTrue("no episodes", FileFlyRun.await(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 2));
		// Index 1, the second of the two episodes.
		shadowOf(episodes).performItemClick(1);
		detail.findViewById(R.id.fly_btn).performClick();

		// The TV must be handed this episode URL, with the programme's name as the title in its
		// metadata, and then fetch it in full: status 200 and 4096 bytes.
		assertTrue("not sent", FileFlyRun.await(() -> "http://dsearch.example/interface/media/1022.mp4".equals(run.tv.transportUri())));
		assertTrue(run.tv.transportMetaData().contains("<dc:title>甄嬛传</dc:title>"));
		assertTrue("not fetched", FileFlyRun.await(() -> run.tv.fetchStatus() == 200 && run.tv.fetchedBytes() == 4096));
		// The fly button also opens the local video player.
		assertEquals(FileFlyVideoPlayActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		OnlineRecentSearchActivity history = Robolectric.buildActivity(OnlineRecentSearchActivity.class).setup().get();
		ListView searches = history.findViewById(R.id.last_search);
		// Row 0 of recent searches holds the term under film_name.
		assertEquals("甄嬛", ((Map<?, ?>) searches.getAdapter().getItem(0)).get("film_name"));
	}

	@Test
	public void theHomesPosterAndLogoLoadersEndOnceIdle() {
		OnlineVideoListActivity home = FileFlyRun.tab(run.withTheTvSelected(), "onlineVideo", OnlineVideoListActivity.class);
		ListView recommended = home.findViewById(R.id.listview);
		GridView sites = home.findViewById(R.id.site);
		// Also waits for the grid's three item views, so image loads have been asked for before
		// the threads are checked.
		assertTrue("no home lists", FileFlyRun.await(() -> recommended.getAdapter() != null && recommended.getAdapter().getCount() == 4
				&& sites.getAdapter() != null && sites.getChildCount() == 3));
		// TaggedImages names its loader thread TaggedImages and lets it end after one idle second,
		// so this holds once every such thread has finished.
		assertTrue("a loader still runs", FileFlyRun.await(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(thread -> thread.getName().equals("TaggedImages"))));
	}
}
