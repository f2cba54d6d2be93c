/*
 * Writes MP4 files with DeviceStandIns.mp4 and checks that MediaExtractor2 reads back the matching
 * track format, duration and sample table, once for each rotation. A file without a moov box must
 * be rejected.
 */
package com.duapps.screen.recorder.media.mp4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.duapps.screen.recorder.media.DeviceStandIns;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** MP4 box parsing: size, rotation from the track matrix, sample times, sync samples, offsets. */
public class MediaExtractor2Test {

    @Test
    public void parsesTrackBoxes() throws Exception {
        // The same temporary file is rewritten for each case.
        File file = File.createTempFile("box", ".mp4");
        int[] rotations = {0, 90, 180, 270};
        for (int rotation : rotations) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Timestamps 0, 40000 and 100000 give a final sample of 60000, so the duration is
                // 160000; only samples one and three are sync samples.
                out.write(DeviceStandIns.mp4(64, 48, rotation, new long[]{0, 40000, 100000},
                        new boolean[]{true, false, true}, Arrays.asList(new byte[5], new byte[7], new byte[2])));
            }
            MediaExtractor2 extractor = new MediaExtractor2();
            extractor.setDataSource(file.getPath());
            Track track = extractor.getVideoTrack();
            assertEquals(rotation, track.format.rotationDegrees);
            assertEquals(64, track.format.width);
            assertEquals(48, track.format.height);
            assertEquals("video/avc", track.format.sampleMimeType);
            assertEquals(160000, track.durationUs);
            assertArrayEquals(new long[]{0, 40000, 100000}, track.sampleTable.timestamps);
            assertArrayEquals(new long[]{0, 100000}, track.sampleTable.syncSamples);
            assertArrayEquals(new int[]{5, 7, 2}, track.sampleTable.sizes);
            // ftyp (24 bytes) and the mdat header come first.
            assertArrayEquals(new long[]{32, 37, 44}, track.sampleTable.offsets);
        }
        // No moov box: refused.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An mdat box of exactly 8 bytes with an empty body; no moov box follows it.
            out.write(new byte[]{0, 0, 0, 8, 'm', 'd', 'a', 't'});
        }
        try {
            new MediaExtractor2().setDataSource(file.getPath());
            fail();
        } catch (MediaExtractor2.ParseException expected) {
        }
    }
}
