package com.duapps.screen.recorder.main.videos.edit.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

import com.duapps.screen.recorder.main.videos.EditResultActivity;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.pages.TrimRangePage;
import com.duapps.screen.recorder.media.DeviceStandIns;
import com.duapps.screen.recorder.util.MediaTestKit;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

/** J12: the GIF editor decodes a GIF, trims and speeds it up, and saves a GIF at the dialog's fps and size. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIns.Muxer.class, DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class,
        DeviceStandIns.Egl14.class, DeviceStandIns.EglExt.class, DeviceStandIns.NativeSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditActivityTest {

    @Test
    public void gifEditorSavesTrimmedFasterGif() throws Exception {
        DeviceStandIns.install();
        // 5 frames of 400 ms: 2 s.
        File gif = MediaTestKit.makeGif(new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.gif"),
                64, 48, 400, 400, 400, 400, 400);
        Intent intent = VideoEditActivity.createIntent(RuntimeEnvironment.getApplication(),
                new String[]{gif.getAbsolutePath()}, "gifeditor");
        VideoEditActivity activity = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        MediaTestKit.waitFor(() -> activity.loadingView.getVisibility() != View.VISIBLE, 60000);

        // The GIF became a 25 fps video (one 40 ms sample each, plus the closing frame) with thumbnails.
        assertEquals(64, activity.getResult().getWidth());
        assertEquals(48, activity.getResult().getHeight());
        assertEquals(2040, activity.getResult().getDuration());
        assertEquals(10, activity.frameBitmaps.size());

        // Over 60 s of trim is refused, and the trim tab comes back.
        ((TrimRangePage) activity.getTab(0)).setRange(Pair.create(0L, 61000L));
        activity.viewPager.setCurrentItem(1);
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Trim to 0.5-1.5 s, play twice as fast.
        ((TrimRangePage) activity.getTab(0)).setRange(Pair.create(500L, 1500L));
        activity.saveSpeedInfo(2f, true);
        assertEquals(500, EditInfoHolder.copyCurrent().trimInfo.trimStart);
        assertEquals(2f, EditInfoHolder.copyCurrent().speedInfo.speed, 0);

        // The dialog offers 5 fps (the GIF's 5 frames over 2.04 s / 2 = 1.02 s, rounded up), 64x48, high quality.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(5, activity.saveDialog.fps);
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        MediaTestKit.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditResultActivity.class.getName(), result.getComponent().getClassName());

        GifDecoder out = new GifDecoder(new InputSource.FileSource(result.getStringExtra("extra_video_path")));
        assertEquals(64, out.getWidth());
        assertEquals(48, out.getHeight());
        // 1.0 s of source (0.5-1.5 s) sampled every 1000 / 5 fps * 2 = 400 ms: 3 frames of 200 ms.
        assertEquals(3, out.getNumberOfFrames());
        for (int i = 0; i < 3; i++) {
            assertEquals(200, out.getFrameDuration(i));
        }
    }
}
