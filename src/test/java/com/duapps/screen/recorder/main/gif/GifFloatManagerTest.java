package com.duapps.screen.recorder.main.gif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.NotificationService;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.main.recorder.permission.PermissionManager;
import com.duapps.screen.recorder.main.scene.result.RecordResultActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
// The capture stand-in fills ImageReader images; the native ImageReader posts none from a Surface.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ScreenCaptureStandIn.ShadowProjectionManager.class,
        ScreenCaptureStandIn.ShadowProjection.class, ScreenCaptureStandIn.ShadowDisplay.class,
        ScreenCaptureStandIn.ShadowImage.class})
public class GifFloatManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Grants overlay permission before any float is started.
        ShadowSettings.setCanDrawOverlays(true);
        AppSettings.setScreenRecResolution(480);
        AppSettings.setScreenRecFps(10);
        // A 1200 ms limit, which runFor(1500) in the first test outlasts.
        AppSettings.setScreenRecTimeLimit(1200);
        // Off here so the float survives saving; the tap-and-shake test turns it on.
        AppSettings.setCloseFloatWindowOnScreenRecFinish(false);
        AppSettings.setHideFloatingWindowWhenScreenRec(false);
    }

    @After
    public void tearDown() throws Exception {
        ScreenCaptureStandIn.reset(app);
    }

    /** Float -> tap -> consent -> frames until the time limit -> GIF, result screen, delete. */
    @Test
    public void recordsScreenIntoGifUntilTimeLimit() throws Exception {
        GifFloatManager.start(app);
        ScreenCaptureStandIn.idle();
        assertTrue(GifFloatManager.floatWindow.isShowing());
        // Starting the float also starts NotificationService.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        startButton().performClick();
        ScreenCaptureStandIn.answerConsent(app, Activity.RESULT_OK);
        assertTrue(GifFloatManager.isGifRecording());
        // The start button is hidden while recording.
        assertEquals(View.INVISIBLE, startButton().getVisibility());

        ScreenCaptureStandIn.runFor(1500);
        // The encoder's stopReason records why recording ended.
        assertEquals(GifRecorder.STOP_REASON_TIME_LIMIT, GifFloatManager.encoder.stopReason);
        assertEquals(app.getString(R.string.dugif_hint_for_end_for_time_limit_reached), ScreenCaptureStandIn.latestToast());
        String path = finishSaving();
        // "Close float on finish" is off: the float stays, with its start button again.
        assertTrue(GifFloatManager.floatWindow.isShowing());
        assertEquals(View.VISIBLE, startButton().getVisibility());

        // At 10 fps the 1.2 s give at most one frame per 100 ms (the wall clock paces capture).
        assertTrue(path.startsWith(FileUtils.getRecordedDir()));
        int[] gif = readGif(new File(path));
        // At 10 fps, 1.2 s allows 12 frames plus one at the boundary, so the bound is 13. At least
        // 2 are required.
        assertTrue("frames " + gif[2], gif[2] >= 2 && gif[2] <= 13);
        // 720x1280 fits 480 wide as 480x852; the 24dp (48 px) top strip is cut at that scale.
        int crop = (int) (48 / (1280f / 852));
        assertArrayEquals(new int[]{480, 852 - crop}, new int[]{gif[0], gif[1]});
        // The saved path must also be recorded once in the app's video.db.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("video.db").getPath(), null, 0);
             Cursor c = db.rawQuery("SELECT path FROM video WHERE path = ?", new String[]{path})) {
            assertEquals(1, c.getCount());
        }
        // The GIF must also be inserted into MediaStore's external images, with its path in DATA.
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().stream().anyMatch(s ->
                s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        && path.equals(s.getContentValues().getAsString(MediaStore.Images.Media.DATA))));

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(RecordResultActivity.class.getName(), result.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(RecordResultActivity.class, result).setup().get();
        ScreenCaptureStandIn.idle();
        // Tap Delete, then confirm in the dialog that follows; runFor gives the deletion and the
        // finish time to run.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        ScreenCaptureStandIn.runFor(300);
        assertFalse(new File(path).exists());
        assertTrue(page.isFinishing());
    }

    /**
     * A tap on the recording float stops it (user request, no time-limit toast); with "close float
     * on finish" on, saving ends the feature and the projection, and the next start records at
     * once from the consent kept; a shake stops that recording.
     */
    @Test
    public void tapAndShakeStopRecording() throws Exception {
        // A shadow accelerometer is registered so the manager can attach its shake listener.
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The limit is raised to 60000 so only the tap or the shake ends recording.
        AppSettings.setScreenRecTimeLimit(60000);
        AppSettings.setCloseFloatWindowOnScreenRecFinish(true);
        GifFloatManager.start(app);
        ScreenCaptureStandIn.idle();

        startButton().performClick();
        ScreenCaptureStandIn.answerConsent(app, Activity.RESULT_OK);
        ScreenCaptureStandIn.runFor(1000);
        stopView().performClick();
        ScreenCaptureStandIn.idle();
        assertFalse(GifFloatManager.isGifRecording());
        assertEquals(GifRecorder.STOP_REASON_USER_REQ, GifFloatManager.encoder.stopReason);
        assertTrue(readGif(new File(finishSaving()))[2] >= 1);
        assertNull(ScreenCaptureStandIn.latestToast());
        assertEquals(RecordResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With close-on-finish on, saving turns the feature off and drops the projection.
        assertFalse(GifFloatManager.isEnabled());
        assertFalse(PermissionManager.hasProjection());

        GifFloatManager.start(app);
        ScreenCaptureStandIn.idle();
        startButton().performClick();
        ScreenCaptureStandIn.idle();
        // No consent screen is started this time; recording begins straight away.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(GifFloatManager.isGifRecording());
        ScreenCaptureStandIn.runFor(1000);
        // The first reading leaves recording running; the second, with 35 on x, stops it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        assertTrue(GifFloatManager.isGifRecording());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{35, 9.8f, 0}).build());
        ScreenCaptureStandIn.idle();
        assertFalse(GifFloatManager.isGifRecording());
        assertEquals(GifRecorder.STOP_REASON_USER_REQ, GifFloatManager.encoder.stopReason);
        assertTrue("the shake listener goes with the recording", shadowOf(sensors).getListeners().isEmpty());
        finishSaving();
    }

    /** Refused consent: the no-permission toast, no recording, and the start button again. */
    @Test
    public void refusedConsentKeepsStartButton() {
        GifFloatManager.start(app);
        ScreenCaptureStandIn.idle();
        startButton().performClick();
        ScreenCaptureStandIn.answerConsent(app, Activity.RESULT_CANCELED);
        assertEquals(app.getString(R.string.durec_no_permission_tip), ScreenCaptureStandIn.latestToast());
        assertFalse(GifFloatManager.isGifRecording());
        // No encoder is created when consent is refused.
        assertNull(GifFloatManager.encoder);
        assertEquals(View.VISIBLE, startButton().getVisibility());
        assertTrue(GifFloatManager.floatWindow.isShowing());
    }

    /**
     * Pressing the float for over 200 ms brings up the close target; a drag dropped away from it
     * snaps the float back to the nearest edge, hides the target and keeps the feature on.
     */
    @Test
    public void dragShowsCloseTargetAndSnapsBack() throws Exception {
        GifFloatManager.start(app);
        ScreenCaptureStandIn.idle();
        GifFloatManager.GifFloatView window = GifFloatManager.floatWindow;
        View target = GifFloatManager.recorder.getContentView();
        assertEquals(View.INVISIBLE, target.getVisibility());
        // Touches go to the first child of the float's content view.
        View layout = ((ViewGroup) window.getContentView()).getChildAt(0);
        // Touches start 5 px inside the float's top-left corner.
        int fromX = window.getX() + 5;
        int fromY = window.getY() + 5;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A 300 ms hold passes the 200 ms press threshold, so the close target shows.
        ScreenCaptureStandIn.runFor(300);
        assertEquals(View.VISIBLE, target.getVisibility());
        for (int i = 1; i <= 3; i++) {
            // Three moves of +60 and -40 each, 180 right and 120 up in total.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + 60 * i, fromY - 40 * i, 0));
            ScreenCaptureStandIn.runFor(20);
        }
        // The float follows the finger, keeping the 5 px offset.
        assertEquals(fromX + 180 - 5, window.getX());
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, fromX + 180, fromY - 120, 0));
        // 500 ms covers the snap and the hiding of the target.
        ScreenCaptureStandIn.runFor(500);
        assertEquals("snapped to the left edge", 0, window.getX());
        assertEquals(View.INVISIBLE, target.getVisibility());
        assertTrue(GifFloatManager.isEnabled());
        assertTrue(window.isShowing());
    }

    /** Dropped onto the close target, wherever the host lays it out, the float ends the feature. */
    @Test
    public void dropOnCloseTargetStopsFeature() throws Exception {
        GifFloatManager.start(app);
        ScreenCaptureStandIn.idle();
        GifFloatManager.GifFloatView window = GifFloatManager.floatWindow;
        View layout = ((ViewGroup) window.getContentView()).getChildAt(0);
        int x = window.getX() + 5;
        int y = window.getY() + 5;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ScreenCaptureStandIn.runFor(500);
        // Robolectric lays every overlay at the top-left; a window manager puts this one at the bottom.
        View close = GifFloatManager.recorder.getContentView().getRootView();
        // Top of a bottom-aligned close window: screen height minus its height.
        int top = app.getResources().getDisplayMetrics().heightPixels - close.getHeight();
        ((android.graphics.Rect) ReflectionHelpers.getField(close.getParent(), "mWinFrame")).offsetTo(0, top);
        ReflectionHelpers.setField(ReflectionHelpers.getField(close, "mAttachInfo"), "mWindowTop", top);
        android.graphics.Point target = GifFloatManager.recorder.getLocation();
        // Keeps the finger's offset inside the float (x - window.getX()), so the float's centre
        // lands on the target point.
        int toX = x + target.x - window.getWidth() / 2 - window.getX();
        int toY = y + target.y - window.getHeight() / 2 - window.getY();
        // Four equal steps, the last landing exactly on toX, toY.
        for (int i = 1; i <= 4; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 4, y + (toY - y) * i / 4, 0));
            ScreenCaptureStandIn.runFor(20);
        }
        // The float must dock during the drag, before ACTION_UP.
        assertTrue(GifFloatManager.recorder.isDocked());
        ScreenCaptureStandIn.runFor(200);
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        ScreenCaptureStandIn.idle();
        assertFalse(GifFloatManager.isEnabled());
        assertNull(GifFloatManager.floatWindow);
        assertFalse(window.isShowing());
        Intent last = null;
        // Drains the started-service queue so only the last intent is checked.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            last = next;
        }
        assertEquals("stop_foreground", last.getAction());
    }

    private View startButton() {
        // The start button is the first child of the float's inner box.
        return ((ViewGroup) ((ViewGroup) GifFloatManager.floatWindow.getContentView()).getChildAt(0)).getChildAt(0);
    }

    /** The half view or the recording icon, whichever shows. */
    private View stopView() {
        ViewGroup box = (ViewGroup) ((ViewGroup) GifFloatManager.floatWindow.getContentView()).getChildAt(0);
        // Index 0 is the start button, so the search begins at 1.
        for (int i = 1; i < box.getChildCount(); i++) {
            if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
                return box.getChildAt(i);
            }
        }
        throw new AssertionError("no stop view");
    }

    /** Waits for the writer thread, then lets the save bar run out; returns the GIF's path. */
    private static String finishSaving() throws Exception {
        // Waits up to 200 × 50 ms, 10 s, for the writer thread to finish.
        for (int i = 0; i < 200 && !GifFloatManager.encoder.isFinished(); i++) {
            Thread.sleep(50);
        }
        ScreenCaptureStandIn.runFor(1500);
        return GifFloatManager.encoder.outputPath;
    }

    /** Logical screen width and height, and the number of images, walking the GIF's blocks. */
    static int[] readGif(File file) throws Exception {
        byte[] b = Files.readAllBytes(file.toPath());
        // Bytes 6–9 of the header hold width and height, low byte first. The third slot counts
        // images.
        int[] result = {(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8, 0};
        // 13 bytes of header and screen descriptor, plus a global colour table when flag 0x80 is
        // set. Its size is 3 × 2^(n+1) bytes, so n = 7 gives 768.
        int i = 13 + ((b[10] & 0x80) != 0 ? 3 << ((b[10] & 7) + 1) : 0);
        // 0x3b is the trailer that ends the stream.
        while (b[i] != 0x3b) {
            // 0x2c starts an image descriptor: 10 bytes, an optional local colour table, then one
            // LZW code-size byte.
            if (b[i] == 0x2c) {
                result[2]++;
                i += 10 + ((b[i + 9] & 0x80) != 0 ? 3 << ((b[i + 9] & 7) + 1) : 0) + 1;
            } else {
                // Anything else is an extension: introducer and label take 2 bytes.
                i += 2;
            }
            // Skips the data sub-blocks, each led by its length, up to the zero-length terminator.
            while (b[i] != 0) {
                i += (b[i] & 0xff) + 1;
            }
            i++;
        }
        return result;
    }
}
