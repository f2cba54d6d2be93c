/*
 * Runs the dialog that turns a video into a GIF, under Robolectric with native graphics and the
 * extractor, codec and surface shadows listed in Config, which DeviceStandIns.install prepares
 * before every test. transform builds the dialog on a bare activity with one source path and shows
 * it. Its listener appends each report to a synchronized list that await polls while running the
 * main looper. A finished GIF arrives as a File, a close as "stopped" and an onEncoded call as
 * "error".
 */
package com.duapps.gifmaker.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.ShareTestKit;
import com.duapps.screen.recorder.media.DeviceStandIns;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

/** J21: a video becomes a GIF at 10 frames/s (VideoToImageDecoder, FileEncoder) in the transform dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class, DeviceStandIns.NativeSurface.class})
public class TransformDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    // Synchronized because callbacks may land off the test thread while await reads the list.
    private final List<Object> reports = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void device() {
        DeviceStandIns.install();
    }

    private TransformDialog transform(File video) {
        TransformDialog dialog = new TransformDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setSource(Collections.singletonList(video.getPath()), 5);
        dialog.setListener(new TransformDialog.TransformListener() {
            @Override
            public void onStopped() {
                reports.add("stopped");
            }

            @Override
            public void onDone(File dst) {
                reports.add(dst);
            }

            @Override
            public void onEncoded() {
                reports.add("error");
            }
        });
        dialog.show();
        return dialog;
    }

    private void await() throws InterruptedException {
        // Up to 600 rounds of 50 ms, about 30 s, until the first report arrives.
        for (int i = 0; i < 600 && reports.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videoBecomesGifAtTenFramesASecond() throws Exception {
        // A 1000 ms video; the GIF must land in the permanent dir at 64 x 48.
        TransformDialog dialog = transform(ShareTestKit.video(tmp.newFile(), 1000));
        await();
        File gif = (File) reports.get(0);
        assertEquals(new File(FileUtils.getPermanentDir()), gif.getParentFile());
        GifDecoder decoder = new GifDecoder(new InputSource.FileSource(gif));
        assertEquals(64, decoder.getWidth());
        assertEquals(48, decoder.getHeight());
        // frames 40 ms apart, kept at least 100 ms past the last kept one (the first two start the grid)
        assertEquals(11, decoder.getNumberOfFrames());
        // Frame 10 is the last of the 11 and lasts 100 ms.
        assertEquals(100, decoder.getFrameDuration(10));
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.transform_progress_text)).getText().toString());
    }

    @Test
    public void closeStopsAndUnreadableVideoIsAnError() throws Exception {
        String[] before = new File(FileUtils.getPermanentDir()).list();
        // A 20000 ms video keeps the work running while the close interrupts it; only "stopped"
        // may be reported and no file added.
        TransformDialog dialog = transform(ShareTestKit.video(tmp.newFile(), 20000));
        dialog.findViewById(R.id.dialog_close).performClick();
        await();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList((Object) "stopped"), reports);
        assertEquals(before.length, new File(FileUtils.getPermanentDir()).list().length);

        reports.clear();
        // A file of plain text must end in the onEncoded callback, recorded as "error".
        File notVideo = tmp.newFile();
        Files.write(notVideo.toPath(), "not a video".getBytes("UTF-8"));
        transform(notVideo);
        await();
        assertEquals("error", reports.get(0));
    }
}
