package com.raltenex.haier.filefly.image;

import static com.raltenex.haier.filefly.SharingHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.raltenex.haier.filefly.SharingHost;
import com.raltenex.haier.filefly.business.camera.ViewImage;
import com.raltenex.haier.filefly.ui.activity.FileFlyMainActivity;
import com.raltenex.haier.tvrc.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Photos: the folders (as the home page's photo button opens them), a folder in the media hub (type 1). */
@RunWith(RobolectricTestRunner.class)
public class PhotoSharingTest {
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
    public void aPhotoOfAFolderDraggedToTheTvIsFetchedFromThePhonesServerAndShownInTvMode() throws Exception {
        // The photo sits in bucket "1001", which the folder click must pass on as the hub's id.
        File photo = host.media.addPhoto("断桥.jpg", "1001", "Camera");
        // The TV is running and selected before any screen opens.
        host.startTv();
        FolderActivity folders = Robolectric.buildActivity(FolderActivity.class, new Intent().setClass(host.app, FolderActivity.class))
                .setup().get();
        GridView folderGrid = (GridView) folders.findViewById(R.id.imagegrid);
        // Waits for the adapter and for exactly one folder cell laid out, since the click needs a
        // child view.
        waitFor(() -> folderGrid.getAdapter() != null && folderGrid.getChildCount() == 1);
        folderGrid.performItemClick(folderGrid.getChildAt(0), 0, 0);
        // The folder screen only asks for the hub; the test checks the request, then opens the hub
        // itself from that intent.
        Intent hub = shadowOf(folders).getNextStartedActivity();
        assertEquals(FileFlyMainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(1, hub.getIntExtra("type", 0));
        assertEquals("1001", hub.getStringExtra("id"));

        NewFileFlyImagesListActivity images = SharingHost.openHub(hub);
        waitFor(() -> images.findViewById(R.id.imagegrid) != null && ((GridView) images.findViewById(R.id.imagegrid)).getChildCount() == 1);
        GridView grid = (GridView) images.findViewById(R.id.imagegrid);
        SharingHost.dragUp(grid, grid.getChildAt(0));
        // 200 means the TV's request to the phone's file server succeeded.
        waitFor(() -> host.tv.fetchStatus() == 200);
        // The URI the TV was given must point at loopback port 8081 with the photo's
        // percent-encoded file name last.
        assertTrue(host.tv.transportUri(), host.tv.transportUri().matches("http://127\\.0\\.0\\.1:8081/.*/%E6%96%AD%E6%A1%A5\\.jpg"));
        // Byte counts match, so the TV received the whole file.
        assertEquals(photo.length(), host.tv.fetchedBytes());

        waitFor(() -> shadowOf(images).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(images).getNextStartedActivity();
        assertEquals(ViewImage.class.getName(), viewer.getComponent().getClassName());
        // Sharing to the TV also opens the viewer, flagged to show on the TV.
        assertTrue(viewer.getBooleanExtra("isTvShow", false));
    }
}
