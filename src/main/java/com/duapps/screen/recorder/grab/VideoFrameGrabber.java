/*
 * Decodes a video file to pull single frames out as Bitmaps at chosen times, optionally scaled
 * down to a size rounded up to multiples of 16. setDataSource parses the track for size, rotation
 * and frame times, then builds a VideoDecoder whose output goes to the Surface of a DrawWrapper, a
 * helper on its own thread that reads the rendered frame back into a Bitmap. getThumbnailAt seeks
 * and runs the decoder, then blocks in grabFrame until GrabListener reports a state through
 * setDecodeState; the frame is read only when that state is 1. The scaling setters work before or
 * after setDataSource. lock serializes decoder work, and stateLock guards decodeState and the wait
 * on it.
 */
package com.duapps.screen.recorder.grab;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import com.duapps.screen.recorder.decoder.MediaDecoder;
import com.duapps.screen.recorder.decoder2.VideoDecoder;
import com.duapps.screen.recorder.gl.OutputSurface;
import com.duapps.screen.recorder.media.mp4.MediaExtractor2;
import com.duapps.screen.recorder.media.mp4.Track;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.io.IOException;

/**
 * Decode video file and extract frames from the video.
 */
@TargetApi(21)
public class VideoFrameGrabber {
    private static final String TAG = VideoFrameGrabber.class.getSimpleName();

    private String sourcePath;
    private ImageSize videoSize;
    private DrawWrapper drawWrapper;
    private VideoDecoder decoder;
    /**
     * Times searched by findFrameBefore; the array stays null when the track has neither list.
     */
    private long[] frameTimestamps;
    /**
     * For these fields -1 means unset. A constraint set before any source is parsed is only
     * recorded here, and each setter clears the others, so only the last one survives.
     */
    private float grabScale = -1;
    private int maxSmallWidth = -1;
    private int maxSize = -1;
    private int grabWidth = -1;
    private int grabHeight = -1;
    private final Object lock = new Object();
    // -1 waiting, 0 end of stream, 1 frame ready, 2 stopped, 3 error
    private int decodeState = -1;
    private final Object stateLock = new Object();

    /**
     * Timestamp of the last decoded output frame. GrabListener writes it, and it decides whether
     * an exact grab can keep decoding forward.
     */
    long lastPresentationTime = -1;

    /**
     * Throws when the file has no video track or cannot be read, or when the decoder cannot be
     * prepared.
     */
    public void setDataSource(String sourcePath) throws IOException {
        synchronized (lock) {
            this.sourcePath = sourcePath;
            if (!parseSource() || !setupDecoder()) {
                throw new IOException("Video " + sourcePath + " cannot be parsed.");
            }
        }
    }

    public void setGrabScale(float grabScale) throws IOException {
        // Non-positive scales are ignored, so earlier settings stay in place.
        if (grabScale <= 0.0f) {
            return;
        }
        synchronized (lock) {
            // With no parsed source the scale is only stored; parseSource applies it once the
            // video size is known.
            if (videoSize == null) {
                this.grabScale = grabScale;
                grabWidth = grabHeight = maxSmallWidth = maxSize = -1;
                return;
            }
            int grabWidth = (int) (videoSize.getWidth() * grabScale);
            int grabHeight = (int) (videoSize.getHeight() * grabScale);
            // Each side is rounded up to a multiple of 16: a 1280x720 video at scale 0.3 gives
            // 384x216, which becomes 384x224.
            grabWidth += (16 - 1);
            this.grabWidth = grabWidth & (~(16 - 1));
            grabHeight += (16 - 1);
            this.grabHeight = grabHeight & (~(16 - 1));
            // An existing decoder is rebuilt so its output surface matches the new grab size.
            if (decoder != null && !setupDecoder()) {
                throw new IOException("Scale " + grabScale + " cannot be set");
            }
            Logger.info(TAG, "[setGrabScale]: " + this.grabWidth + "x" + this.grabHeight);
        }
    }

    public void setGrabMaxSmallWidth(int width) throws IOException {
        if (width < 0) {
            return;
        }
        synchronized (lock) {
            if (videoSize == null) {
                maxSmallWidth = width;
                grabScale = grabWidth = grabHeight = maxSize = -1;
                return;
            }
            int videoWidth = videoSize.getWidth();
            int videoHeight = videoSize.getHeight();
            int original = Math.min(videoWidth, videoHeight);
            // The size only shrinks: if the shorter side is already within the limit, the grab
            // size stays as it was. For example, 1280x720 with a limit of 480 sets the height to
            // 480 and the width to 853, rounded to 864x480.
            if (original > width) {
                computeGrabSize(videoWidth, videoHeight, width, videoWidth > videoHeight);
                if (decoder != null && !setupDecoder()) {
                    throw new IOException("Max small width " + width + " cannot be set");
                }
            }
            Logger.info(TAG, "[setGrabMaxSmallWidth]: " + grabWidth + "x" + grabHeight);
        }
    }

    public void setGrabMaxSize(int maxLargeSize) throws IOException {
        if (maxLargeSize < 0) {
            return;
        }
        synchronized (lock) {
            if (videoSize == null) {
                maxSize = maxLargeSize;
                grabScale = grabWidth = grabHeight = maxSmallWidth = -1;
                return;
            }
            int videoWidth = videoSize.getWidth();
            int videoHeight = videoSize.getHeight();
            int original = Math.max(videoWidth, videoHeight);
            if (original > maxLargeSize) {
                // compareHeight is true for portrait video, so the longer side is the one clamped.
                // For example, 1280x720 with 640 gives 640x360, rounded to 640x368.
                computeGrabSize(videoWidth, videoHeight, maxLargeSize, videoWidth < videoHeight);
                if (decoder != null && !setupDecoder()) {
                    throw new IOException("Max size " + maxLargeSize + " cannot be set");
                }
            }
            Logger.info(TAG, "[setGrabMaxSize]: " + grabWidth + "x" + grabHeight);
        }
    }

    /**
     * timeUs is in microseconds.
     */
    public Bitmap getThumbnailAt(long timeUs, boolean exact) {
        Bitmap bitmap = null;
        // The logged cost includes the time spent waiting for the lock.
        long startTime = System.currentTimeMillis();
        synchronized (lock) {
            if (grabFrame(timeUs, exact)) {
                // Reached only when grabFrame saw state 1; the readback itself can still return
                // null.
                bitmap = drawWrapper.grabBitmap();
                long used = System.currentTimeMillis() - startTime;
                Logger.info(TAG, "getThumbnailBitmapAt cost " + used + "ms");
            }
        }
        return bitmap;
    }

    /**
     * Frees the decoder and the draw wrapper but keeps videoSize and the grab size, so
     * setupDecoder can rebuild both, as grabFrame does after an error.
     */
    public void releaseDecoder() {
        synchronized (lock) {
            Logger.info(TAG, "release video decoder and draw wrapper");
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            if (drawWrapper != null) {
                drawWrapper.release();
                drawWrapper = null;
            }
        }
    }

    public void release() {
        Logger.info(TAG, "release thumb grabber");
        // The stopped state is set first and outside lock, so a grabFrame waiting on stateLock
        // wakes and returns false. Clearing videoSize then makes later setupDecoder calls return
        // false.
        setDecodeState(2);
        synchronized (lock) {
            videoSize = null;
        }
        releaseDecoder();
    }

    private void computeGrabSize(int imageWidth, int imageHeight, int maxSize, boolean compareHeight) {
        int grabWidth, grabHeight;
        // compareHeight picks the side clamped to maxSize. The other side follows the aspect
        // ratio, truncated, and both sides are then rounded up to a multiple of 16.
        if (compareHeight) {
            grabHeight = Math.min(maxSize, imageHeight);
            grabWidth = (int) (((float) imageWidth) / imageHeight * grabHeight);
        } else {
            grabWidth = Math.min(maxSize, imageWidth);
            grabHeight = (int) (((float) imageHeight) / imageWidth * grabWidth);
        }
        grabWidth += (16 - 1);
        this.grabWidth = grabWidth & (~(16 - 1));
        grabHeight += (16 - 1);
        this.grabHeight = grabHeight & (~(16 - 1));
    }

    private boolean parseSource() {
        try {
            MediaExtractor2 extractor = new MediaExtractor2();
            extractor.setDataSource(sourcePath);
            Track videoTrack = extractor.getVideoTrack();
            if (videoTrack != null) {
                // Sync-sample times are preferred as the list searched by findFrameBefore.
                // timestamps are used only when every sample is a sync sample.
                long[] syncs = videoTrack.sampleTable.syncSamples;
                if (syncs != null && syncs.length > 0) {
                    frameTimestamps = syncs;
                    Logger.info(TAG, "syncs.length:" + syncs.length);
                } else {
                    long[] frames = videoTrack.sampleTable.timestamps;
                    if (frames != null && frames.length > 0) {
                        frameTimestamps = frames;
                        Logger.info(TAG, "frames.length:" + frames.length);
                    }
                }
                // Any rotation other than 0, 180 or -1 swaps width and height so the size is
                // upright; -1 counts as unrotated.
                if (videoTrack.format.rotationDegrees == 0 || videoTrack.format.rotationDegrees == 180 || videoTrack.format.rotationDegrees == -1) {
                    videoSize = new ImageSize(videoTrack.format.width, videoTrack.format.height);
                } else {
                    videoSize = new ImageSize(videoTrack.format.height, videoTrack.format.width);
                }
                Log.i(TAG, "video size:" + videoSize + " rotationDegree:" + videoTrack.format.rotationDegrees);
                // Without any constraint the grab size defaults to the full video size.
                if (grabWidth == -1) {
                    grabWidth = videoSize.getWidth();
                }
                if (grabHeight == -1) {
                    grabHeight = videoSize.getHeight();
                }
                // Re-applies a constraint recorded before the source was known; with videoSize now
                // set, it computes a real size.
                if (grabScale > 0.0f) {
                    setGrabScale(grabScale);
                }
                if (maxSmallWidth > 0) {
                    setGrabMaxSmallWidth(maxSmallWidth);
                }
                if (maxSize > 0) {
                    setGrabMaxSize(maxSize);
                }
                Log.i(TAG, "grab size:" + grabWidth + "x" + grabHeight);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setupDecoder() {
        // Stops any pending grab before the decoder is replaced; the state stays 2 until it is
        // reset to -1 below.
        setDecodeState(2);
        synchronized (lock) {
            if (videoSize != null) {
                if (drawWrapper != null) {
                    drawWrapper.release();
                }
                Log.i(TAG, "setupDecoder videoSize:" + videoSize + " grabSize:" + grabWidth + "x" + grabHeight);
                // create starts the wrapper thread; getSurface below blocks until that thread has
                // tried to make the surface, and returns null if it failed.
                drawWrapper = DrawWrapper.create(grabWidth, grabHeight);
                if (decoder != null) {
                    // The callback is detached before release so the old decoder can no longer
                    // change the state.
                    decoder.setCallback(null);
                    decoder.release();
                }
                decoder = new VideoDecoder();
                decoder.setDataSource(sourcePath);
                decoder.setCallback(listener);
                decoder.setSurface(drawWrapper.getSurface());
                decoder.setOutputEnabled(false);
                // On failure the whole grabber is released and videoSize cleared, so later grabs
                // fail until setDataSource is called again.
                if (!decoder.prepare()) {
                    release();
                } else {
                    // Assigned directly because setDecodeState never leaves the stopped state 2.
                    decodeState = -1;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * One listener instance is reused by every decoder that setupDecoder builds.
     */
    private MediaDecoder.Callback listener = new GrabListener(this);

    private boolean grabFrame(long grabUs, boolean exact) {
        synchronized (lock) {
            if (decoder == null) {
                return false;
            }
            boolean needSeek = true;
            // A stopped grabber refuses the grab; otherwise the state is reset to -1 so the wait
            // below blocks until a callback arrives.
            synchronized (stateLock) {
                if (decodeState == 2) {
                    return false;
                }
                decodeState = -1;
            }
            if (exact) {
                long keyFrameUs = findFrameBefore(grabUs);
                // For an exact grab, if the last decoded frame lies between the preceding key
                // frame and the target, the decoder keeps decoding forward without a flush.
                // Example: with times 0, 2s and 4s and a target of 3s, the key frame is 2s; if the
                // last frame was 2.5s it continues, and if it was 4.5s it does a full seek.
                if (keyFrameUs >= 0 && lastPresentationTime >= keyFrameUs && lastPresentationTime < grabUs) {
                    decoder.seekTo(grabUs, -1L, true, false);
                    needSeek = false;
                } else {
                    decoder.seekTo(grabUs, -1L, true);
                }
            } else {
                decoder.seekTo(grabUs, -1L, false);
            }
            // A decoder paused after a previous frame is resumed, and flushed first unless it
            // continues forward; a decoder never started is started.
            if (decoder.isPaused()) {
                if (needSeek) {
                    decoder.flush();
                }
                decoder.resume();
            } else {
                decoder.start();
            }
            synchronized (stateLock) {
                try {
                    // Woken by setDecodeState from GrabListener, or by release or setupDecoder
                    // setting state 2.
                    while (decodeState == -1) {
                        stateLock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After a decoder error the decoder and draw wrapper are rebuilt so the next grab can
            // work; this grab still returns false.
            if (decodeState == 3) {
                releaseDecoder();
                setupDecoder();
            }
        }
        return decodeState == 1;
    }

    /**
     * Scans in order and stops at the first value greater than grabUs, so it relies on ascending
     * order. Returns -1 when the list is missing, empty or starts after grabUs.
     */
    private long findFrameBefore(long grabUs) {
        long previous = -1;
        if (frameTimestamps != null && frameTimestamps.length > 0) {
            for (long ts : frameTimestamps) {
                if (ts <= grabUs) {
                    previous = ts;
                    continue;
                }
                break;
            }
        }
        return previous;
    }

    /**
     * Once the state is 2, changes are ignored until setupDecoder resets it to -1; each accepted
     * change wakes one waiter.
     */
    final void setDecodeState(int state) {
        synchronized (stateLock) {
            if (decodeState != 2) {
                decodeState = state;
                stateLock.notify();
            }
        }
    }

    /**
     * Owns the OutputSurface on a dedicated thread and exchanges requests with callers through
     * flags under its own lock. surfaceReady means creation has been tried, frameRequested and
     * frameReady drive one readback, and running set to false ends all waits.
     */
    private static class DrawWrapper implements Runnable {
        public static DrawWrapper create(int width, int height) {
            DrawWrapper dw = new DrawWrapper(width, height);
            new Thread(dw, "draw wrapper").start();
            return dw;
        }

        private OutputSurface renderer;
        private final Object lock = new Object();
        boolean running = true;
        private boolean surfaceReady = false;
        private boolean frameRequested = false;
        private Bitmap frame = null;
        private boolean frameReady = false;

        private int width;
        private int height;

        private DrawWrapper(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Bitmap grabBitmap() {
            try {
                synchronized (lock) {
                    // waits for surface creation
                    while (running && !surfaceReady) {
                        lock.wait();
                    }
                    // surfaceReady is set even when creation failed; a null renderer marks that
                    // failure.
                    if (!running || !surfaceReady || renderer == null) {
                        return null;
                    }
                    // The previous result is cleared before the request so a stale frame is never
                    // returned.
                    frame = null;
                    frameReady = false;
                    frameRequested = true;
                    lock.notifyAll();
                    // waits for frame creation
                    while (running && !frameReady) {
                        lock.wait();
                    }
                    if (running && frameReady) {
                        return frame;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Wakes every waiter so grabBitmap and getSurface return null; the worker thread leaves
         * its loop and releases the renderer.
         */
        public void release() {
            synchronized (lock) {
                running = false;
                lock.notifyAll();
            }
        }

        public Surface getSurface() {
            synchronized (lock) {
                // waits for surface creation
                while (running && !surfaceReady) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!running || !surfaceReady || renderer == null) {
                    return null;
                }
                return renderer.getSurface();
            }
        }

        @Override
        public void run() {
            try {
                // The renderer is created, read back and released on this thread only; other
                // threads just fetch its Surface.
                renderer = new OutputSurface(width, height);
                renderer.setFlipY(true);
            } catch (RuntimeException e) {
                Logger.logException(TAG, e);
                renderer = null;
            }
            synchronized (lock) {
                // Set whether or not creation succeeded, so waiters in getSurface and grabBitmap
                // are released.
                surfaceReady = true;
                lock.notify();
            }
            if (renderer != null) {
                try {
                    while (running) {
                        synchronized (lock) {
                            // waits for frame dump request
                            while (running && !frameRequested) {
                                lock.wait();
                            }
                            if (running && frameRequested) {
                                try {
                                    // A failed readback leaves frame null but still sets
                                    // frameReady, so grabBitmap returns null instead of waiting
                                    // forever.
                                    frame = renderer.getBitmap();
                                } catch (RuntimeException e) {
                                    frame = null;
                                }
                                frameReady = true;
                                lock.notifyAll();
                            }
                            // Cleared on each pass so one request yields exactly one readback.
                            frameRequested = false;
                        }
                    }
                } catch (InterruptedException e) {
                    Logger.logException(TAG, e);
                }
                renderer.release();
            }
        }
    }
}
