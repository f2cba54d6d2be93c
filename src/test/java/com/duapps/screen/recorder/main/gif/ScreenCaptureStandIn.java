package com.duapps.screen.recorder.main.gif;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.TextView;
import android.widget.Toast;

import com.duapps.screen.recorder.main.recorder.permission.DuRecordPermissionPromptActivity;
import com.duapps.screen.recorder.main.recorder.permission.PermissionManager;
import com.duappsi.gif.emoji.gifmaster.R;

import org.robolectric.Robolectric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Device stand-in for screen capture, which Robolectric lacks: MediaProjectionManager makes a
 * projection from a granted consent (RESULT_OK with data); the projection's virtual display
 * mirrors the screen into the Surface it is given 60 times a second of the main looper's clock,
 * until released, each refresh waiting until the thread that made the display has taken it; and
 * each image of an ImageReader holds the mirrored screen (one solid colour per refresh, RGBA rows
 * without padding) stamped with the refresh time, as a device's compositor fills the buffer.
 * Also drives the device for the tests: the looper clock in step with the wall clock, the user's
 * answer to the consent prompt, the latest toast.
 */
public class ScreenCaptureStandIn {
    static final Map<VirtualDisplay, Runnable> mirrors = new HashMap<>();
    static volatile int refreshes;

    /** Runs the main looper's queue as it stands. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for ms of its clock, in step with the wall clock the recorder reads. */
    public static void runFor(long ms) throws InterruptedException {
        long end = SystemClock.uptimeMillis() + ms;
        long last = System.currentTimeMillis();
        while (SystemClock.uptimeMillis() < end) {
            Thread.sleep(5);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - last, end - SystemClock.uptimeMillis())));
            last = now;
        }
    }

    /**
     * Answers the consent prompt a start tap opened, as the user does: "start now" on the first
     * use's pre-dialog, then the system's screen-capture dialog with the given result.
     */
    public static DuRecordPermissionPromptActivity answerConsent(Application app, int resultCode) {
        idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        DuRecordPermissionPromptActivity activity = Robolectric.buildActivity(DuRecordPermissionPromptActivity.class, prompt).setup().get();
        idle();
        if (prompt.getBooleanExtra("need_show_pre_dialog", false)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            idle();
        }
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        Intent expected = app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
        if (consent.requestCode != 1 || !expected.getComponent().equals(consent.intent.getComponent())) {
            throw new AssertionError("no screen-capture consent asked: " + consent.intent);
        }
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(consent.intent, resultCode, resultCode == Activity.RESULT_OK ? new Intent() : null);
        idle();
        return activity;
    }

    /** Lets a GIF being written finish, ends the feature and forgets the consent (a new process). */
    public static void reset(Application app) throws InterruptedException {
        for (int i = 0; i < 200 && GifFloatManager.encoder != null && !GifFloatManager.encoder.isFinished(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        idle();
        GifFloatManager.stop(app);
        if (GifFloatManager.recorder != null) {
            GifFloatManager.recorder.removeTag("gif");
            GifFloatManager.recorder.dismiss();
        }
        GifFloatManager.encoder = null;
        PermissionManager.releaseProjection();
        ReflectionHelpers.setStaticField(PermissionManager.class, "resultCode", 0);
        ReflectionHelpers.setStaticField(PermissionManager.class, "resultData", null);
    }

    /** The text of the app's latest toast, or null. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.durec_toast_msg)).getText().toString();
    }

    @Implements(MediaProjectionManager.class)
    public static class ShadowProjectionManager {
        @Implementation
        protected MediaProjection getMediaProjection(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null ? Shadow.newInstanceOf(MediaProjection.class) : null;
        }
    }

    @Implements(MediaProjection.class)
    public static class ShadowProjection {
        @Implementation
        protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
                Surface surface, VirtualDisplay.Callback callback, Handler handler) {
            VirtualDisplay display = Shadow.newInstanceOf(VirtualDisplay.class);
            Handler reader = new Handler(Looper.myLooper());
            Handler main = new Handler(Looper.getMainLooper());
            Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    if (mirrors.get(display) != this) {
                        return;
                    }
                    Canvas canvas = surface.lockCanvas(null);
                    surface.unlockCanvasAndPost(canvas);
                    refreshes++;
                    CountDownLatch taken = new CountDownLatch(1);
                    try {
                        if (reader.post(taken::countDown)) {
                            taken.await(5, TimeUnit.SECONDS);
                        }
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    main.postDelayed(this, 16);
                }
            };
            mirrors.put(display, refresh);
            main.post(refresh);
            return display;
        }

        @Implementation
        protected void stop() {
        }
    }

    @Implements(VirtualDisplay.class)
    public static class ShadowDisplay {
        @RealObject
        VirtualDisplay display;

        @Implementation
        protected void release() {
            mirrors.remove(display);
        }
    }

    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowImage extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        @Override
        public void setTimeStamp(long count) {
            ReflectionHelpers.setField(image, "mTimestamp", SystemClock.uptimeMillis() * 1000000L);
        }

        @Implementation
        protected Image.Plane[] getPlanes() {
            int width = image.getWidth();
            ByteBuffer pixels = ByteBuffer.allocate(width * image.getHeight() * 4);
            int colour = 0x40000000 * (refreshes % 4) + 0x80ff | 0xff;
            while (pixels.hasRemaining()) {
                pixels.putInt(colour);
            }
            pixels.rewind();
            return new Image.Plane[]{new Image.Plane() {
                @Override
                public int getRowStride() {
                    return width * 4;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }
    }
}
