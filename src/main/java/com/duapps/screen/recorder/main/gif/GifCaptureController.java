/*
 * Drives screen capture for GIF frames. It owns a SurfaceImageCapture and forwards size, interval,
 * crop and frame callback to it. startCapture hands the capture a callback that mirrors the screen
 * into the capture's ImageReader surface through a VirtualDisplay. The reader and the virtual
 * display take their size and handler when they are created, so those should be set before
 * startCapture. stopCapture releases the virtual display at once and closes the reader on a
 * background thread.
 */
package com.duapps.screen.recorder.main.gif;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.briromex.base.concurrent.DelayedTaskHelper;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class GifCaptureController {

    SurfaceImageCapture capture;
    Context context;
    VirtualDisplay virtualDisplay;
    /**
     * Read once from the real display metrics and passed as the density of the virtual display.
     */
    int densityDpi;
    int width;
    int height;

    public GifCaptureController(Context context) {
        // -1 marks that no size has been set yet.
        this.width = -1;
        this.height = -1;
        this.context = context;
        this.capture = new SurfaceImageCapture(context);
        DisplayMetrics mDensity = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(mDensity);
        densityDpi = mDensity.densityDpi;
    }

    public void setFrameCallback(SurfaceImageCapture.FrameCallback callback, Handler handler) {
        this.capture.setFrameCallback(callback, handler);
    }

    public void startCapture() {
        capture.setSurfaceCallback(new VirtualDisplayCallback(this));
    }

    private void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.capture.setSize(width, height);
    }

    public void setInterval(int intervalMs) {
        this.capture.setInterval(intervalMs);
    }

    public void stopCapture() {
        releaseVirtualDisplay();
        // The capture closes its reader while holding its lock, so this waits for any frame that
        // is being built.
        DelayedTaskHelper.runInBackground(new StopCaptureTask(this));
    }

    public void setCropTop(int cropTop) {
        capture.setCropTop(cropTop);
    }
}
