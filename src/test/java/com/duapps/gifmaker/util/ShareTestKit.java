package com.duapps.gifmaker.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.duapps.gifmaker.encoder.impl.FileEncoder;
import com.duapps.screen.recorder.media.DeviceStandIns;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Test data for the share, compress, convert and entry-point tests (GIFs made by the app's own
 * FileEncoder, MP4s by DeviceStandIns). A video decodes to a surface under native graphics with
 * @Config(shadows = {DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class,
 * DeviceStandIns.NativeSurface.class}) and DeviceStandIns.install().
 */
public final class ShareTestKit {
    private ShareTestKit() {
    }

    /** A GIF of random-noise frames, which LZW hardly shrinks: about 1.4 * w * h bytes a frame. */
    public static File noiseGif(File file, int width, int height, int frames) throws IOException {
        FileEncoder encoder = new FileEncoder();
        encoder.open(width, height, file.getPath());
        Random random = new Random(frames);
        int[] pixels = new int[width * height];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xff000000 | random.nextInt(0x1000000);
            }
            encoder.addFrame(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), 100);
        }
        encoder.finish();
        return file;
    }

    /** A 64x48 MP4 with a frame every 40 ms over durationMs, and the device's metadata for it. */
    public static File video(File file, int durationMs) throws IOException {
        int n = durationMs / 40;
        long[] pts = new long[n];
        boolean[] sync = new boolean[n];
        List<byte[]> samples = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            pts[i] = i * 40000L;
            sync[i] = true;
            samples.add(new byte[]{0, 0, 1, (byte) i});
        }
        Files.write(file.toPath(), DeviceStandIns.mp4(64, 48, 0, pts, sync, samples));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        return file;
    }
}
