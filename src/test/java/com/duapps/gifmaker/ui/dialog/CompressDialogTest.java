/*
 * Checks the dialog that shrinks a GIF below a share target's size limit: compress builds it on a
 * bare activity, gives it the file, the limit and an app name, shows it, and await then polls
 * until its listener reports. The listener writes into one AtomicReference, either the output File
 * or the string "failed", which await reads while running the main looper. Native graphics mode
 * lets bitmaps behave natively so the GIFs can be encoded and decoded.
 */
package com.duapps.gifmaker.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.GifCompressor;
import com.duapps.gifmaker.util.ShareTestKit;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicReference;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

/** J20: a GIF over a share target's size limit is compressed under it, or the user cancels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressDialogTest {
    /**
     * 1,048,576 bytes; the product fits in an int before it widens to long.
     */
    private static final long MIB = 1024 * 1024;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Written by the listener and polled by await; null means no report yet.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    private CompressDialog compress(File gif, long limit) {
        CompressDialog dialog = new CompressDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setGifFile(gif);
        dialog.setMaxSize(limit);
        // The app name appears in the subtitle text checked below.
        dialog.setAppName("Twitter");
        dialog.setListener(new CompressDialog.CompressListener() {
            @Override
            public void onFailed() {
                result.set("failed");
            }

            @Override
            public void onDone(File dst) {
                result.set(dst);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Up to 1200 rounds of 50 ms, about a minute, stopping at the first report; the last idle runs
     * callbacks posted along with it.
     */
    private void await() throws InterruptedException {
        for (int i = 0; i < 1200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gifOverLimitComesOutUnderIt() throws Exception {
        // A 200 x 160 noise GIF with 130 frames, which the test requires to exceed 5 MiB.
        File gif = ShareTestKit.noiseGif(tmp.newFile("big.gif"), 200, 160, 130);
        assertTrue(gif.length() > 5 * MIB);
        CompressDialog dialog = compress(gif, GifCompressor.getSizeLimit("com.twitter.android"));
        assertEquals("This GIF is 6 MB, more than Twitter takes (5 MB). It will be compressed.",
                ((TextView) dialog.findViewById(R.id.subtitle)).getText().toString());
        await();
        File out = (File) result.get();
        // The result goes to the permanent dir and must be nonempty and under 5 MiB.
        assertEquals(new File(FileUtils.getPermanentDir()), out.getParentFile());
        assertTrue(out.length() > 0 && out.length() < 5 * MIB);
        GifDecoder decoder = new GifDecoder(new InputSource.FileSource(out));
        // Frame count and the last frame's 100 ms are kept; only the size shrinks, width between
        // 100 and 200 and height scaled by 160/200, e.g. width 150 gives height 120 within 1.
        assertEquals(130, decoder.getNumberOfFrames());
        assertEquals(100, decoder.getFrameDuration(129));
        assertTrue(decoder.getWidth() < 200 && decoder.getWidth() > 100);
        assertEquals(decoder.getWidth() * 160 / 200.0, decoder.getHeight(), 1.0);
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.transform_progress_text)).getText().toString());
    }

    @Test
    public void closeStopsCompressing() throws Exception {
        File gif = ShareTestKit.noiseGif(tmp.newFile("big.gif"), 200, 160, 40);
        String[] before = new File(FileUtils.getPermanentDir()).list();
        CompressDialog dialog = compress(gif, MIB);
        // Closing before the work ends must hide the dialog, report onFailed and leave no new file
        // in the permanent dir.
        dialog.findViewById(R.id.dialog_close).performClick();
        await();
        assertFalse(dialog.isShowing());
        assertEquals("failed", result.get());
        assertEquals(before.length, new File(FileUtils.getPermanentDir()).list().length);
    }

    @Test
    public void sizeLimitsPerTarget() throws Exception {
        // A length equal to the limit counts as over, e.g. 5 MiB = 5,242,880 bytes is over while
        // one byte less is not; the last package stays under even at 200 MiB.
        String[][] cases = {
                // package, file length, over the limit?
                {"com.twitter.android", String.valueOf(5 * MIB), "true"},
                {"com.twitter.android", String.valueOf(5 * MIB - 1), "false"},
                {"com.tencent.mm", String.valueOf(5 * MIB), "true"},
                {"jp.naver.line.android", String.valueOf(20 * MIB - 1), "false"},
                {"jp.naver.line.android", String.valueOf(20 * MIB), "true"},
                {"com.whatsapp", String.valueOf(200 * MIB), "false"},
        };
        for (String[] c : cases) {
            File file = tmp.newFile();
            // setLength gives the file exactly that length without writing data.
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(Long.parseLong(c[1]));
            }
            // The message names the row that failed.
            assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[2]), GifCompressor.exceedsLimit(file, c[0]));
        }
    }
}
