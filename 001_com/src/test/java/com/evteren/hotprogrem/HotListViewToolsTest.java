package com.evteren.hotprogrem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evteren.epg.parser.ProgramParser;
import com.evteren.lib.R;
import com.evteren.lib.net.EnumHostType;
import com.evteren.lib.net.Host;
import com.evteren.pip.data.NowProgramInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.epg.StandInEpg;
import standin.tv.StandInTv;

/** The home page's hot channels, driven through HotListViewTools as InterActiveView drives it (with its activity). */
@RunWith(RobolectricTestRunner.class)
public class HotListViewToolsTest {
    /**
     * An activity context, as InterActiveView passes its activity, so row inflation and broadcasts
     * use an activity rather than the bare application.
     */
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    private final ListView list = new ListView(context);
    private final StandInTv tv = new StandInTv(0, 0);
    private final StandInEpg epg = new StandInEpg(8080);

    @After
    public void stopAll() {
        HotListViewTools.stopTask();
        tv.stop();
        epg.stop();
    }

    @Test
    public void withTheTvAndTheEpgTheHotChannelsShowTheirProgrammesTheTunedRowIsMarkedAndARowChangesChannel() throws Exception {
        tv.start();
        epg.start();
        // Channel 1001 is the one the TV reports as tuned. The second expected row has that
        // country cid, so it is the row that must be marked.
        tv.setCurrentChannel((short) 1001);

        HotListViewTools.setAdapterConnAll(list, context, Host.getHost("127.0.0.1", 7204, EnumHostType.BigEndian), 300);
        final ListAdapter adapter = waitForAdapter();
        assertEquals(3, adapter.getCount());
        // Each entry holds the row's local cid, its channel name and its country cid, the last
        // being used to ask the EPG what is on now.
        String[][] expected = { { "4", "体育频道", "1004" }, { "1", "综合频道", "1001" }, { "3", "综艺频道", "1003" } };
        for (int i = 0; i < 3; i++) {
            final View row = adapter.getView(i, null, list);
            // The programme name is filled in after the row is built, so the check waits for
            // non-empty text before comparing.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text(row, R.id.programName).length() > 0;
                }
            });
            assertEquals(expected[i][0], text(row, R.id.localCid));
            assertEquals(expected[i][1], text(row, R.id.channelName));
            assertEquals(programmeNowOn(expected[i][2]), text(row, R.id.programName));
        }

        // isShow[1] turning true means the tool has matched row 1 to the TV's current channel.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HotListViewTools.isShow[1];
            }
        });
        // A fresh view is taken because the row built earlier was bound before the tuned flag was
        // set.
        View tuned = adapter.getView(1, null, list);
        assertEquals(R.drawable.tvapp_icon_view_sel, shadowOf(((ImageView) tuned.findViewById(R.id.tv_iv)).getDrawable()).getCreatedFromResId());

        // The change-channel path is exercised with this package present in the shadow package
        // manager.
        PackageInfo guide = new PackageInfo();
        guide.packageName = "com.evteren.phoneepg";
        shadowOf(context.getPackageManager()).installPackage(guide);
        final View other = adapter.getView(0, null, list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(other, R.id.programName).length() > 0;
            }
        });
        other.findViewById(R.id.tv_icon).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Only the first broadcast carrying the change-channel action decides the result.
                // It must name country cid 1004 (row 0) and the TV's loopback address.
                for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if ("com.topx.changechannel2".equals(sent.getAction())) {
                        return "1004".equals(sent.getStringExtra("countryCid")) && "127.0.0.1".equals(sent.getStringExtra("address"));
                    }
                }
                return false;
            }
        });
    }

    /**
     * With only the EPG running, the rows come from the network recommendation. The programme text
     * is checked only for being non-empty, since it depends on the moment.
     */
    @Test
    public void withTheNetworkOnlyAndNoCacheTheHotRecommendationIsShown() throws Exception {
        epg.start();

        HotListViewTools.setAdapterConnNet(list, context, 300);
        ListAdapter adapter = waitForAdapter();
        assertEquals(3, adapter.getCount());
        String[] channels = { "体育频道", "综合频道", "综艺频道" };
        for (int i = 0; i < 3; i++) {
            final View row = adapter.getView(i, null, list);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return text(row, R.id.channelName).length() > 0;
                }
            });
            assertEquals(channels[i], text(row, R.id.channelName));
            assertTrue(text(row, R.id.programName).length() > 0);
        }
    }

    @Test
    public void withNothingReachableTheCachedRowsOrTheNetworkErrorRowAreShown() throws Exception {
        HotListViewTools.setAdapterNoConnAll(list, context, 300);
        ListAdapter adapter = waitForAdapter();
        // With an empty cache and nothing reachable, the adapter holds one row whose tips field
        // shows the network-error text.
        assertEquals(1, adapter.getCount());
        assertEquals("网络异常!", text(adapter.getView(0, null, list), R.id.tips));

        for (int i = 0; i < 3; i++) {
            // Three cached rows, programinfo0 to programinfo2, are written as the JSON the tool
            // reads back, keys as they stand. Each channel name holds escaped quotes, so row 2
            // must show the name with literal quotes intact.
            context.getSharedPreferences("PROGRAM_INFOS", Context.MODE_PRIVATE).edit().putString("programinfo" + i,
                    "{\"loaclCid\":\"" + i + "\",\"countryCid\":\"100" + i + "\",\"channelName\":\"频道\\\"" + i
                            + "\\\"\",\"programName\":\"节目" + i + "\",\"picUrlStr\":\"\",\"ptypeStr\":\"\",\"pweekdayStr\":\"1\","
                            + "\"jsStr\":\"\",\"psTime\":\"08:00\",\"pfTime\":\"09:00\",\"pid\":\"" + i + "\"}").commit();
        }
        // The old adapter is cleared so that waitForAdapter waits for the one the second call sets
        // rather than returning the first.
        list.setAdapter(null);
        HotListViewTools.setAdapterNoConnAll(list, context, 300);
        adapter = waitForAdapter();
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(2, null, list);
        assertEquals("频道\"2\"", text(row, R.id.channelName));
        assertEquals("节目2", text(row, R.id.programName));
    }

    @Test
    public void anEpgAnswerWithoutAProgrammeGivesNoProgramme() throws Exception {
        // The parse runs on its own daemon thread with a 15 s limit, so a hang fails the test
        // instead of blocking it. An answer with an empty programs element must give null.
        FutureTask<NowProgramInfo> parse = new FutureTask<NowProgramInfo>(new Callable<NowProgramInfo>() {
            public NowProgramInfo call() {
                return ProgramParser.getProgramInfos("<?xml version=\"1.0\" encoding=\"UTF-8\"?><programs></programs>");
            }
        });
        Thread thread = new Thread(parse);
        thread.setDaemon(true);
        thread.start();
        assertNull(parse.get(15, TimeUnit.SECONDS));
    }

    private ListAdapter waitForAdapter() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for at most 15 s, running all queued main-looper tasks before each new
        // check.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** What the EPG service answers for the programme now on a channel. */
    private static String programmeNowOn(String cid) throws Exception {
        // Asks the EPG the same query the rows rely on (searchtype 11 for this cid) and returns
        // the text of the first pn element, matched non-greedily.
        InputStream in = new URL("http://epg-test.example:8080" + StandInEpg.PATH + "?searchtype=11&cid=" + cid).openStream();
        Matcher name = Pattern.compile("<pn>(.*?)</pn>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        in.close();
        assertTrue(name.find());
        return name.group(1);
    }
}
