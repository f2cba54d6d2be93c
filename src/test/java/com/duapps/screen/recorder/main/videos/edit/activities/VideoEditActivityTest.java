package com.duapps.screen.recorder.main.videos.edit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;

import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.gifmaker.util.ShareTestKit;
import com.duapps.screen.recorder.main.datapipe.DataPipeManager;
import com.duapps.screen.recorder.main.datapipe.PipeServerApp;
import com.duapps.screen.recorder.main.videos.EditResultActivity;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager;
import com.duapps.screen.recorder.main.videos.edit.model.EditInfoHolder;
import com.duapps.screen.recorder.main.videos.edit.pages.SnippetManager;
import com.duapps.screen.recorder.main.videos.edit.pages.TrimRangePage;
import com.duapps.screen.recorder.media.DeviceStandIns;
import com.duapps.screen.recorder.util.MediaTestKit;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

/** J12: the editor decodes a GIF, images or a video, and saves a GIF at the dialog's fps and size (the GIF editor trims and speeds up). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIns.Muxer.class, DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class,
        DeviceStandIns.Egl14.class, DeviceStandIns.EglExt.class, DeviceStandIns.NativeSurface.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditActivityTest {

    @Test
    @Config(application = PipeServerApp.class)
    public void gifEditorSavesTrimmedFasterGif() throws Exception {
        DeviceStandIns.install();
        // The caption fonts the config server served at the app's start: home loads them, the
        // font it holds downloads, the missing one fails.
        MediaTestKit.waitFor(() -> DataPipeManager.getInstance().getPipeKey(1) != null, 10000);
        Robolectric.buildActivity(MainActivity.class).setup();
        MediaTestKit.waitFor(() -> FontDownloadManager.getInstance().getFontList() != null, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // 5 frames of 400 ms: 2 s.
        File gif = MediaTestKit.makeGif(new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.gif"),
                64, 48, 400, 400, 400, 400, 400);
        // Back from a first editor leaves the fonts for this second one.
        start(new String[]{gif.getAbsolutePath()}, "gifeditor").destroy();
        VideoEditActivity activity = open(new String[]{gif.getAbsolutePath()}, "gifeditor");
        View fonts = activity.findViewById(R.id.fontPicker);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        assertNotNull(fonts.findViewWithTag("Lato"));
        assertNull(fonts.findViewWithTag("Gone"));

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
        GifDecoder out = save(activity);
        assertEquals(64, out.getWidth());
        assertEquals(48, out.getHeight());
        // 1.0 s of source (0.5-1.5 s) sampled every 1000 / 5 fps * 2 = 400 ms: 3 frames of 200 ms.
        assertEquals(3, out.getNumberOfFrames());
        for (int i = 0; i < 3; i++) {
            assertEquals(200, out.getFrameDuration(i));
        }
    }

    @Test
    public void imagesBecomeOneSecondFramesOfGif() throws Exception {
        DeviceStandIns.install();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            paths[i] = png.getAbsolutePath();
        }
        VideoEditActivity activity = open(paths, "pic2gif");
        assertEquals(64, activity.getResult().getWidth());
        assertEquals(2040, activity.getResult().getDuration());

        // The dialog offers 1 fps (2 images over 2.04 s): frames at 0, 1 and 2 s, 1000 ms each.
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(1, activity.saveDialog.fps);
        GifDecoder out = save(activity);
        assertEquals(3, out.getNumberOfFrames());
        assertEquals(1000, out.getFrameDuration(2));
    }

    @Test
    public void videoBecomesTenFpsGif() throws Exception {
        DeviceStandIns.install();
        File mp4 = ShareTestKit.video(new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.mp4"), 1000);
        VideoEditActivity activity = open(new String[]{mp4.getAbsolutePath()}, "video2gif");
        assertEquals(64, activity.getResult().getWidth());
        assertEquals(1000, activity.getResult().getDuration());

        // 25 frames a second are capped at 10 fps: 1 s gives 10 frames of 100 ms (the frame at 0 starts the 100 ms grid).
        activity.findViewById(R.id.save_btn).performClick();
        assertEquals(10, activity.saveDialog.fps);
        GifDecoder out = save(activity);
        assertEquals(48, out.getHeight());
        assertEquals(10, out.getNumberOfFrames());
        assertEquals(100, out.getFrameDuration(9));
    }

    @After
    public void clearEdits() {
        EditInfoHolder.clear();
    }

    private static VideoEditActivity open(String[] paths, String type) throws Exception {
        return start(paths, type).get();
    }

    /** Starts the editor and waits until it has loaded. */
    private static ActivityController<VideoEditActivity> start(String[] paths, String type) throws Exception {
        Intent intent = VideoEditActivity.createIntent(RuntimeEnvironment.getApplication(), paths, type);
        ActivityController<VideoEditActivity> editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        MediaTestKit.waitFor(() -> editor.get().loadingView.getVisibility() != View.VISIBLE, 60000);
        return editor;
    }

    /** Confirms the open save dialog (high quality: the Java encoder) and reads the GIF EditResultActivity is given. */
    private static GifDecoder save(VideoEditActivity activity) throws Exception {
        assertEquals(0, activity.saveDialog.qualityIndex);
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        MediaTestKit.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 60000);
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditResultActivity.class.getName(), result.getComponent().getClassName());
        return new GifDecoder(new InputSource.FileSource(result.getStringExtra("extra_video_path")));
    }

    /** J12: playback moving straight from one caption into the next leaves the first and enters the second. */
    @Test
    public void captionsNextToEachOtherReportLeavingAndEntering() {
        SnippetManager snippets = new SnippetManager();
        snippets.setDuration(10000);
        snippets.addSnippet(0, 1000);
        snippets.addSnippet(1000, 2000);
        StringBuilder told = new StringBuilder();
        snippets.setListener(new SnippetManager.SnippetListener() {
            @Override
            public void onEnter(SnippetManager.Snippet s) {
                told.append("enter ").append(s.start).append(' ');
            }

            @Override
            public void onExit(SnippetManager.Snippet s) {
                told.append("exit ").append(s.start).append(' ');
            }
        });
        // Position 0 already lies in the first caption.
        snippets.setPosition(1500);
        assertEquals("exit 0 enter 1000 ", told.toString());
    }
}
