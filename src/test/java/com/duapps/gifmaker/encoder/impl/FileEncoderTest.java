/*
 * Tests FileEncoder and the MultiThreadGifEncoder behind it, and reads each output back with
 * GifFile. The first test compares the pool's worker threads before and after encoding to check
 * that finish() ends them. The second drives MultiThreadGifEncoder directly with a recycled
 * bitmap. The third checks the table, LZW and transparency rules.
 */
package com.duapps.gifmaker.encoder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.duapps.gif.encoder.MultiThreadGifEncoder;
import com.duapps.gifmaker.encoder.GifFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** J16: the Java GIF encoder MultiThreadGifEncoder, through FileEncoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileEncoderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static void assertNear(int expected, int actual) {
        // Only the RGB bytes are compared, alpha is ignored, and each may differ by up to 8.
        for (int shift = 0; shift <= 16; shift += 8) {
            int e = (expected >>> shift) & 0xff, a = (actual >>> shift) & 0xff;
            assertTrue(String.format("%06x vs %06x", expected, actual), Math.abs(e - a) <= 8);
        }
    }

    /** The encoder pool's workers, named worker-<pool>-10-<index> for their priority. */
    private static Set<Thread> poolWorkers() {
        Set<Thread> workers = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // The pattern is "worker-", digits, "-10-", then digits.
            if (t.getName().matches("worker-\\d+-10-\\d+")) workers.add(t);
        }
        return workers;
    }

    /**
     * Frames in, a GIF89a out with their count, size, delays and colors, looping for ever; the
     * encoder's pool threads end with finish().
     */
    @Test
    public void fileEncoderWritesGif() throws Exception {
        // This snapshot is taken before encoding, so workers left by other tests are not required
        // to end.
        Set<Thread> earlierWorkers = poolWorkers();
        // The parent folders do not exist yet; the read further down only succeeds if the encoder
        // creates them.
        String path = new File(tmp.getRoot(), "new/dir/out.gif").getPath();
        int[] colors = {Color.rgb(200, 30, 40), Color.rgb(30, 180, 60), Color.rgb(20, 40, 220)};
        long[] delays = {100, 66, 1000};
        FileEncoder encoder = new FileEncoder();
        encoder.open(40, 30, path);
        encoder.prepare();
        Bitmap first = solid(40, 30, colors[0]);
        for (int i = 0; i < 3; i++) encoder.addFrame(i == 0 ? first : solid(40, 30, colors[i]), delays[i]);
        encoder.finish();
        // the writer gets a copy: the caller's bitmap stays usable
        assertFalse(first.isRecycled());
        // Each new worker gets up to 5 s to end, and a worker still alive fails the test with its
        // name.
        for (Thread worker : poolWorkers()) {
            if (earlierWorkers.contains(worker)) continue;
            worker.join(5000);
            assertFalse(worker.getName(), worker.isAlive());
        }

        GifFile gif = GifFile.read(path);
        assertEquals("GIF89a", gif.header);
        assertEquals(40, gif.width);
        assertEquals(30, gif.height);
        assertEquals(0, gif.loopCount);
        assertEquals(3, gif.frames.size());
        // Milliseconds become hundredths: 100 gives 10, 66 rounds to 7 and 1000 gives 100.
        int[] cs = {10, 7, 100};
        for (int i = 0; i < 3; i++) {
            GifFile.Frame f = gif.frames.get(i);
            assertEquals(cs[i], f.delayCs);
            assertEquals(40, f.width);
            assertNear(colors[i], f.rgb(5, 7));
            assertEquals(-1, f.transparentIndex);
        }
    }

    /** A frame that fails to encode is dropped: finish() still returns and the others are written. */
    @Test
    public void failingFrameDoesNotHangFinish() throws Exception {
        String path = new File(tmp.getRoot(), "fail.gif").getPath();
        final MultiThreadGifEncoder writer = new MultiThreadGifEncoder();
        writer.setQuality(10);
        assertTrue(writer.startFile(16, 16, path));
        Bitmap broken = solid(16, 16, Color.RED);
        // A recycled bitmap has no pixel data left to read, which makes this frame fail to encode.
        broken.recycle();
        writer.addFrame(solid(16, 16, Color.BLUE), 100);
        writer.addFrame(broken, 100);
        writer.addFrame(solid(16, 16, Color.GREEN), 200);
        // finish runs on another thread with a 20 s limit, so a hang fails with a TimeoutException
        // instead of blocking the test run.
        assertTrue(Executors.newSingleThreadExecutor().submit(writer::finish).get(20, TimeUnit.SECONDS));

        GifFile gif = GifFile.read(path);
        assertEquals(2, gif.frames.size());
        assertNear(Color.BLUE, gif.frames.get(0).rgb(0, 0));
        // The second frame's delay of 200 ms, written as 20 hundredths, shows it is the green
        // frame.
        assertEquals(20, gif.frames.get(1).delayCs);
    }

    /**
     * Encoder rules: no global table, 256-entry local tables, LZW min code size 8 with codes
     * widening to 12 bits and a table reset; over 4% fully transparent pixels (a smaller bitmap
     * leaves the rest transparent) sets the transparent index and disposal 2, 4% or less does not.
     */
    @Test
    public void encoderRules() throws Exception {
        String path = new File(tmp.getRoot(), "rules.gif").getPath();
        FileEncoder encoder = new FileEncoder();
        encoder.open(100, 100, path);
        Bitmap noisy = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Random random = new Random(3);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) noisy.setPixel(x, y, random.nextInt() | 0xff000000);
        }
        encoder.addFrame(noisy, 40);
        // A 100×90 bitmap in a 100×100 GIF leaves rows 90 to 99 unfilled: 1000 of 10000 pixels, or
        // 10%, which is over 4%.
        encoder.addFrame(solid(100, 90, Color.WHITE), 40);
        Bitmap fewHoles = solid(100, 100, Color.WHITE);
        // Two transparent rows are 200 of 10000 pixels, or 2%, which is at most 4%, so this frame
        // gets no transparent index.
        for (int x = 0; x < 100; x++) fewHoles.setPixel(x, 0, Color.TRANSPARENT);
        for (int x = 0; x < 100; x++) fewHoles.setPixel(x, 1, Color.TRANSPARENT);
        encoder.addFrame(fewHoles, 40);
        encoder.finish();

        GifFile gif = GifFile.read(path);
        assertFalse(gif.globalTable);
        assertEquals(3, gif.frames.size());
        GifFile.Frame noise = gif.frames.get(0);
        assertEquals(8, noise.tableBits);
        assertEquals(8, noise.minCodeSize);
        assertEquals(12, noise.maxCodeWidth);
        assertTrue(noise.tableReset);
        assertEquals(-1, noise.transparentIndex);
        assertEquals(0, noise.disposal);

        GifFile.Frame clipped = gif.frames.get(1);
        assertEquals(2, clipped.disposal);
        assertTrue(clipped.transparentIndex >= 0);
        // Pixel (50, 95) lies in the unfilled rows and (50, 10) lies inside the white bitmap.
        assertEquals(clipped.transparentIndex, clipped.indexes[95 * 100 + 50]);
        assertFalse(clipped.transparentIndex == clipped.indexes[10 * 100 + 50]);
        assertNear(Color.WHITE, clipped.rgb(50, 10));

        assertEquals(-1, gif.frames.get(2).transparentIndex);
    }
}
