/*
 * Checks how the web-video hub keeps its site list, against a StandInSites server on port 80 and a
 * SharingHost, both stopped after each test. The first test opens the main activity with type 4,
 * finds the CheckVersionService start it asked for, runs that service by hand, and then polls the
 * app's database and broadcasts until the server's version, its eleven sites and their icons are
 * stored and the refresh broadcast has gone out. The second sends that refresh broadcast to an
 * open site page and times how long the main looper takes to drain it. The third drives
 * Html5VideoParser's page prompt and collects the video names its handler receives.
 */
package com.raltenex.haier.filefly.onlinevideo;

import static com.raltenex.haier.filefly.SharingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.raltenex.haier.filefly.SharingHost;
import com.raltenex.haier.filefly.db.DBManager;
import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.onlinevideo.activity.OnlineVideoLoginActivity;
import com.raltenex.haier.filefly.onlinevideo.server.CheckVersionService;
import com.raltenex.haier.filefly.onlinevideo.server.Html5VideoParser;
import com.raltenex.haier.filefly.ui.activity.FileFlyMainActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.sites.StandInSites;

/**
 * The web-video hub (type 4, as the home page's web-video button opens it) has the site list
 * updated from the server. (Its page is left out: Robolectric can't decode an image from a file
 * address, which the page shows the icons by.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebVideoSitesTest {
    /**
     * Only the first test starts it, but tearDown stops it after every test.
     */
    private final StandInSites server = new StandInSites(80);
    private final SharingHost host = new SharingHost();

    @After
    public void tearDown() {
        server.stop();
        host.stop();
    }

    @Test
    public void theSiteListIsUpdatedFromTheServerWithItsIconsAndThePageIsTold() throws Exception {
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // the hub's own tab content isn't started (Robolectric's tab host starts none)
        Robolectric.buildActivity(FileFlyMainActivity.class, new Intent(app, FileFlyMainActivity.class).putExtra("type", 4)).setup();
        // Robolectric records started services instead of running them; the loop skips other
        // services until CheckVersionService's intent turns up, or runs out and leaves null.
        Intent check = shadowOf(app).getNextStartedService();
        while (check != null && !check.getComponent().getClassName().equals(CheckVersionService.class.getName())) {
            check = shadowOf(app).getNextStartedService();
        }
        assertTrue("no check started", check != null);
        // Running the service is left to the test: onCreate, then one start command with startId
        // 1, begins the update.
        Robolectric.buildService(CheckVersionService.class, check).create().startCommand(0, 1);

        DBManager db = new DBManager(app);
        // The stored version matching the server's shows that the update reached the database.
        waitFor(() -> server.version().equals(db.queryVersion().getVersion()));
        // Only the update broadcast with refresh set to true counts; one without the extra reads
        // as false.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(
                i -> "com.raltenex.filefly.onlinevideo.updatainfo".equals(i.getAction()) && i.getBooleanExtra("refresh", false)));
        // GetSites asked exactly once during the whole update.
        assertEquals(1, server.asked("GetSites"));
        List<VideoWebSites> sites = db.queryAll();
        assertEquals(11, sites.size());
        File icons = new File(app.getFilesDir(), "haierfile");
        for (VideoWebSites site : sites) {
            // Each site's icon was requested once by its id and saved in the haierfile folder of
            // the files dir under the site's temp name plus .png; the site's name is the failure
            // message.
            assertEquals(site.getName(), 1, server.asked(StandInSites.ICONS + site.getId() + ".png"));
            assertTrue(site.getName(), new File(icons, site.getImageTempName() + ".png").isFile());
        }
    }

    @Test
    public void theSitePageTakesTheUpdateWithoutHoldingUpTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing else runs in this test, so the timing below covers only the page's handling of
        // the broadcast.
        Robolectric.buildActivity(OnlineVideoLoginActivity.class).setup();
        app.sendBroadcast(new Intent("com.raltenex.filefly.onlinevideo.updatainfo").putExtra("refresh", true));
        long start = System.nanoTime();
        shadowOf(Looper.getMainLooper()).idle();
        // Draining the looper must take under 1.5 s (1,500,000,000 ns); handling the refresh on
        // the UI thread for longer fails the test.
        assertTrue("the screen was held up", System.nanoTime() - start < 1500000000L);
    }

    @Test
    public void aPageWithAShortTitleGivesItsVideoWithTheTrimmedTitle() throws Exception {
        List<String> names = new ArrayList<String>();
        // The handler collects each message's videoname, so the list holds every name the parser
        // reports, in order.
        Html5VideoParser parser = new Html5VideoParser(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                names.add(msg.getData().getString("videoname"));
            }
        });
        parser.init();
        parser.loadurl("http://127.0.0.1/play.html");
        // the page's script reports its video and title
        Field field = Html5VideoParser.class.getDeclaredField("mWebView");
        field.setAccessible(true);
        WebView page = (WebView) field.get(parser);
        // The prompt names the callback, and its default value is a JSON array of the video's URL
        // and the title abc; the result's listener does nothing.
        shadowOf(page).getWebChromeClient().onJsPrompt(page, "http://127.0.0.1/play.html", "local_obj.showSource",
                "[\"http://127.0.0.1/letv-uts/clip.mp4\", \"abc\"]", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        // A single message, with the title cut from abc to ab.
        assertEquals(List.of("ab"), names);
    }
}
