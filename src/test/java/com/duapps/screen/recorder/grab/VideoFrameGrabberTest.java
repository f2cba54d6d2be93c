package com.duapps.screen.recorder.grab;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.duapps.screen.recorder.media.DeviceStandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** J18: thumbnails of an mp4 through the app's MP4 parser, decoder and output surface. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class, DeviceStandIns.NativeSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoFrameGrabberTest {

    @Test
    public void grabsThumbnailsAtSampleTimes() throws Exception {
        DeviceStandIns.install();
        // 320x240 stored, turned 90 degrees; samples every 0.5 s, sync at 0 and 1 s.
        File mp4 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            out.write(DeviceStandIns.mp4(320, 240, 90, new long[]{0, 500000, 1000000, 1500000},
                    new boolean[]{true, false, true, false}, Arrays.asList(new byte[3], new byte[3], new byte[3], new byte[3])));
        }
        VideoFrameGrabber grabber = new VideoFrameGrabber();
        // Longer side limited to 160: 240x320 shown becomes 120x160, rounded up to 16: 128x160.
        grabber.setGrabMaxSize(160);
        grabber.setDataSource(mp4.getAbsolutePath());

        // Fast seek lands on the closest sync sample.
        Bitmap fast = grabber.getThumbnailAt(1200000, false);
        assertEquals(128, fast.getWidth());
        assertEquals(160, fast.getHeight());
        assertEquals(1000000, grabber.lastPresentationTime);

        // An exact grab decodes on from the sync sample to the time asked for.
        Bitmap exact = grabber.getThumbnailAt(1500000, true);
        assertEquals(160, exact.getHeight());
        assertEquals(1500000, grabber.lastPresentationTime);
        grabber.release();
    }
}
