/*
 * Connects the capture to the screen. When the ImageReader surface is ready, it mirrors the
 * display into that surface through a new virtual display built from the controller's size and
 * density, replacing any earlier one. If no media projection is held, nothing is created and no
 * frames arrive.
 */
package com.duapps.screen.recorder.main.gif;

import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.duapps.screen.recorder.main.recorder.permission.PermissionManager;

class VirtualDisplayCallback implements SurfaceImageCapture.SurfaceCallback {

    final GifCaptureController captureController;

    VirtualDisplayCallback(GifCaptureController captureController) {
        this.captureController = captureController;
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        if (PermissionManager.hasProjection()) {
            // Releasing the old display first means only one virtual display feeds the controller.
            if (captureController.virtualDisplay != null) {
                captureController.virtualDisplay.release();
            }
            MediaProjection projection = PermissionManager.fetchProjection(this.captureController.context).projection;
            captureController.virtualDisplay = projection.createVirtualDisplay("GIFDisplay",
                    captureController.width, captureController.height, captureController.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
        }
    }
}
