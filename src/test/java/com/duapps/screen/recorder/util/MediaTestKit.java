package com.duapps.screen.recorder.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.duapps.gifmaker.encoder.impl.FileEncoder;

import java.io.File;
import java.util.concurrent.Callable;

/** Shared by the media tests of issue 15: waits for worker threads, makes GIFs with the app's encoder. */
public final class MediaTestKit {

    /** Runs the main looper until the condition holds (the code under test also uses real workers). */
    public static void waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** A GIF of frames w x h with the given delays (ms), written by the app's Java encoder. */
    public static File makeGif(File file, int w, int h, int... delays) throws Exception {
        FileEncoder encoder = new FileEncoder();
        encoder.open(w, h, file.getAbsolutePath());
        encoder.prepare();
        for (int i = 0; i < delays.length; i++) {
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            frame.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            encoder.addFrame(frame, delays[i]);
        }
        encoder.finish();
        return file;
    }
}
