package com.raltenex.haier.tvrc.ui.activity.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.raltenex.haier.filefly.application.FileFlyApplication;
import com.raltenex.utils.IRTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Keys sent over the phone's IR emitter. */
@RunWith(RobolectricTestRunner.class)
public class IrCommandManagerTest {

    @Test
    public void aTvKeyGoesOutAsItsToshibaCodeAt37900Hz() {
        RecordingConsumerIrManager.install();
        FileFlyApplication app = (FileFlyApplication) RuntimeEnvironment.getApplication();
        assertNotNull("the application loads the key library", app.getKey());

        new HaierTVIRCommandManager(app).whichWay(6);

        assertEquals(37900, RecordingConsumerIrManager.frequency);
        assertArrayEquals(IRTools.ToshibaModulation(24, 24, 27), RecordingConsumerIrManager.pattern);
    }
}
