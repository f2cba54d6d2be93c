/*
 * Drives CaptureActivity through preview, flash, camera switch, square crop and capture, with
 * CameraStandIns supplying preview frames and GL draws on background threads. setUp registers a
 * back and a front camera and gives them flash modes, then starts the activity. The tests poll
 * through waitFor, which keeps idling the main looper so that work posted from those threads runs.
 * tearDown stops the threads before pausing and destroying the activity.
 */
package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.duapps.gifmaker.encoder.GifFile;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.main.videos.EditResultActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.function.BooleanSupplier;

/** J11: camera to GIF on CaptureActivity, over the camera/GL stand-ins of CameraStandIns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraStandIns.GLThreadStandIn.class, CameraStandIns.PreviewStreamStandIn.class,
        CameraStandIns.CurrentEglStandIn.class})
public class CaptureActivityTest {
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is the back camera and id 1 the front one.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        // Opens camera 0 only to set its supported flash modes to "off" and "torch" through its
        // parameters' shadow, and releases it before the activity is built.
        Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "torch");
        camera.release();
        // setup() takes the activity through create, start and resume, so the camera and GL work
        // begin before the test body runs.
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Threads are stopped first, so no preview frame or draw reaches the activity while it is
        // being paused and destroyed.
        CameraStandIns.stopAll();
        controller.pause().stop().destroy();
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms with a 20 s deadline. The main looper is idled on each turn, because
        // callbacks posted from the background threads run only when the test idles it.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            // The condition is tested before this check, so a condition that is already true never
            // fails, even past the deadline.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // Reuses waitFor so the main looper keeps running during the wait: idleFor(500) pumps for
        // about 500 ms. Any ms under 20000 stays inside waitFor's deadline.
        waitFor("time", () -> System.currentTimeMillis() >= end);
    }

    private void click(int id) {
        // The click listener runs synchronously; the idle then runs whatever it posted.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Preview, flash, switch and square crop act; a short capture saves a GIF and opens the editor. */
    @Test
    public void captureSavesGifAndOpensEditor() throws Exception {
        waitFor("preview", () -> activity.recorder.isPreviewing());
        // The screen starts with getFacing() returning 1.
        assertEquals(1, activity.recorder.getFacing());
        click(R.id.flash_change_btn);
        // The flash button becomes selected once torch mode is set.
        waitFor("torch", () -> activity.flashChangeBtn.isSelected());
        click(R.id.camera_change_btn);
        // Switching restarts the preview, so the wait needs both the new facing value and the
        // preview running again.
        waitFor("front camera", () -> activity.recorder.getFacing() == 0 && activity.recorder.isPreviewing());
        assertEquals(180, activity.recorder.getOrientation());
        click(R.id.crop_change_btn);
        assertTrue(activity.cropChangeBtn.isSelected());
        // With square crop selected, validateActivityAlias reports a height of 480, the same as
        // the GIF size checked below.
        assertEquals(480, activity.validateActivityAlias().getHeight());

        click(R.id.capture_state_change_btn);
        // A non-null transformMatrix marks the first frame as drawn; stopping before then could
        // leave the GIF without frames.
        waitFor("first frame", () -> activity.transformMatrix != null);
        // At one preview frame per 33 ms, 500 ms brings about 15 frames, enough for the two or
        // more GIF frames asserted below.
        idleFor(500);
        click(R.id.capture_state_change_btn);
        waitFor("editor", () -> shadowOf(activity).peekNextStartedActivity() != null);

        // This call removes the intent that peekNextStartedActivity only looked at.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditResultActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra("extra_video_path");
        assertEquals(new File(FileUtils.getCapturedDir()), new File(path).getParentFile());
        assertTrue(path, path.contains("/DUGIFMaker/captured/"));
        // Names are eight digits, an underscore, six digits and ".gif".
        assertTrue(new File(path).getName().matches("\\d{8}_\\d{6}\\.gif"));
        GifFile gif = GifFile.read(path);
        assertEquals(480, gif.width);
        assertEquals(480, gif.height);
        assertTrue("frames: " + gif.frames.size(), gif.frames.size() >= 2);
        // GIF frame delays are counted in hundredths of a second, so 20 means 200 ms per frame.
        assertEquals(20, gif.frames.get(0).delayCs);
    }

    /** Back while capturing stops the capture and asks whether to save; "no thanks" deletes the GIF. */
    @Test
    public void backDuringCaptureAsksSaveOrDiscard() throws Exception {
        waitFor("preview", () -> activity.recorder.isPreviewing());
        click(R.id.capture_state_change_btn);
        waitFor("first frame", () -> activity.transformMatrix != null);
        idleFor(500);
        // Back during a capture shows a dialog, checked next, instead of finishing at once.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The path is read right after Back, before the export has finished.
        String path = activity.savedFilePath;
        // The file is checked only after captureState reaches 2.
        waitFor("export", () -> activity.captureState == 2);
        assertTrue(new File(path).exists());
        // Back does not open the editor, unlike the second capture tap in the other test.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

        // The negative button deletes the exported file and finishes the activity.
        dialog.findViewById(R.id.neg_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(path).exists());
        assertTrue(activity.isFinishing());
    }
}
