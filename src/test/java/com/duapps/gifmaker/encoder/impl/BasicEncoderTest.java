/*
 * Tests BasicEncoder by writing GIFs to a temporary folder and reading them back two ways: through
 * the library's GifDecoder for pixels and delays, and through GifFile for the raw blocks. Native
 * graphics mode gives Bitmaps real pixel storage. halves builds two-colour frames, and assertNear
 * allows for the colour loss that quantising causes.
 */
package com.duapps.gifmaker.encoder.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.duapps.gifmaker.encoder.GifFile;
import com.duapps.gifmaker.simplendkgif.GifDecoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** J17: the native simplendkgif library through BasicEncoder and GifDecoder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicEncoderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Bitmap halves(int w, int h, int left, int right) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            // Columns with x < w / 2 get left: for w = 20, columns 0 to 9 get left and 10 to 19
            // get right.
            for (int x = 0; x < w; x++) b.setPixel(x, y, x < w / 2 ? left : right);
        }
        return b;
    }

    private static void assertNear(int expected, int actual) {
        // All four bytes are compared, alpha included, and each may differ by up to 12.
        for (int shift = 0; shift <= 24; shift += 8) {
            int e = (expected >>> shift) & 0xff, a = (actual >>> shift) & 0xff;
            assertTrue(String.format("%08x vs %08x", expected, actual), Math.abs(e - a) <= 12);
        }
    }

    /** Frames given to BasicEncoder come back through GifDecoder with their size and delays. */
    @Test
    public void basicEncoderGifDecodesBack() throws Exception {
        String path = new File(tmp.getRoot(), "out.gif").getPath();
        int orange = Color.rgb(240, 140, 20), teal = Color.rgb(20, 150, 140);
        BasicEncoder encoder = new BasicEncoder(6, 7, 6);
        encoder.open(20, 12, path);
        encoder.prepare();
        encoder.addFrame(halves(20, 12, orange, teal), 100);
        encoder.addFrame(halves(20, 12, Color.WHITE, Color.TRANSPARENT), 250);
        encoder.finish();

        GifDecoder decoder = new GifDecoder();
        assertTrue(decoder.load(path));
        Bitmap first = decoder.getFrame(0), second = decoder.getFrame(1);
        assertEquals(20, first.getWidth());
        assertEquals(12, first.getHeight());
        // With two frames, index 2 returns the first bitmap object again, which shows there is no
        // third frame.
        assertTrue("two frames", decoder.getFrame(2) == first && second != first);
        assertEquals(100, decoder.getDelay(0));
        assertEquals(250, decoder.getDelay(1));
        assertNear(orange, first.getPixel(3, 5));
        assertNear(teal, first.getPixel(15, 5));
        assertNear(Color.WHITE, second.getPixel(2, 2));
        // transparent pixels show the frame before
        assertNear(teal, second.getPixel(15, 2));

        // a failed load leaves the decoder as it was
        assertFalse(decoder.load(new File(tmp.getRoot(), "missing.gif").getPath()));
        // The delay of the file loaded earlier is still there.
        assertEquals(250, decoder.getDelay(1));
    }

    /**
     * Encoder rules: no global table, a NETSCAPE loop block playing for ever, one local table sized
     * to the colors used (exact colors up to 256), a transparent index for alpha under the alpha
     * level, LZW codes starting at min code size + 1 and widening to 12 bits with a table reset.
     */
    @Test
    public void encoderRules() throws Exception {
        String path = new File(tmp.getRoot(), "rules.gif").getPath();
        BasicEncoder encoder = new BasicEncoder(4, 5, 4);
        encoder.open(96, 96, path);
        // This frame has only two colours, so a 1-bit (two-entry) table and min code size 2, the
        // smallest GIF allows, are expected.
        encoder.addFrame(halves(96, 96, Color.BLACK, Color.WHITE), 40);
        Bitmap noisy = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(7);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                // The top eight rows are nearly transparent red and the rest are random opaque
                // colours, so the frame has more than 256 colours. The nearly transparent pixels
                // must end up at transparent index 255.
                noisy.setPixel(x, y, y < 8 ? Color.argb(8, 255, 0, 0) : random.nextInt() | 0xff000000);
            }
        }
        encoder.addFrame(noisy, 1000);
        encoder.finish();

        GifFile gif = GifFile.read(path);
        assertEquals("GIF89a", gif.header);
        assertEquals(96, gif.width);
        assertFalse(gif.globalTable);
        assertEquals(0, gif.loopCount);
        assertEquals(2, gif.frames.size());
        GifFile.Frame two = gif.frames.get(0);
        assertEquals(1, two.tableBits);
        assertEquals(2, two.minCodeSize);
        assertEquals(-1, two.transparentIndex);
        // Delays in milliseconds become hundredths: 40 ms gives 4 and 1000 ms gives 100.
        assertEquals(4, two.delayCs);
        assertEquals(0xff000000, two.rgb(0, 0));
        assertEquals(0xffffffff, two.rgb(95, 95));

        GifFile.Frame many = gif.frames.get(1);
        assertEquals(100, many.delayCs);
        assertEquals(8, many.tableBits);
        assertEquals(255, many.transparentIndex);
        assertEquals(2, many.disposal);
        // Pixel (5, 7) lies in the transparent top rows; row 8 is opaque, so its pixels use a
        // lower index.
        assertEquals(255, many.indexes[7 * 96 + 5]);
        assertTrue(many.indexes[8 * 96] < 255);
        // The random pixels fill the LZW dictionary, so codes reach 12 bits and the table is
        // reset.
        assertEquals(12, many.maxCodeWidth);
        assertTrue(many.tableReset);
    }
}
