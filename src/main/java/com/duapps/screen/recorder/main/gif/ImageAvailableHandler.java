/*
 * Throttles images from the capture's ImageReader to one frame per interval. Early images are
 * acquired and closed, and due ones become a Frame under the capture's lock and go to the frame
 * callback.
 */
package com.duapps.screen.recorder.main.gif;

import android.media.Image;
import android.media.ImageReader;

import com.briromex.base.log.Logger;

class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

    final SurfaceImageCapture owner;

    ImageAvailableHandler(SurfaceImageCapture owner) {
        this.owner = owner;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Logger.info("SurfaceImageReader", "onImageAvailable");
        // The first image after a reset only starts the clock; with a positive interval it is then
        // dropped as early.
        if (owner.lastFrameTime == 0L) {
            owner.lastFrameTime = System.currentTimeMillis();
        }
        SurfaceImageCapture.Frame frame;
        // Drop images that arrive before the next frame is due
        if (System.currentTimeMillis() - owner.lastFrameTime < owner.interval) {
            // Closing the latest image under the lock keeps the reader's slots free without racing
            // release.
            synchronized (owner.lock) {
                if (owner.imageReader != null) {
                    Image image = owner.imageReader.acquireLatestImage();
                    if (image != null) {
                        image.close();
                    }
                }
                return;
            }
        }
        // Advancing by the interval, rather than to the current time, keeps frames on a fixed
        // grid. With interval 100 and a clock started at 1000, an image at 1130 is taken, and the
        // next one is due from 1200, not 1230.
        owner.lastFrameTime += owner.interval;
        try {
            synchronized (owner.lock) {
                frame = owner.acquireFrame();
            }
        } catch (OutOfMemoryError outOfMemory) {
            owner.frameCallback.onOutOfMemory();
            return;
        }
        if (owner.frameCallback != null && frame != null) {
            Logger.info("SurfaceImageReader", "onCallback");
            owner.frameCallback.onFrame(frame);
            return;
        }
    }
}
