/*
 * Turns a time range of a video file into a GIF. onDecoded sets up a VideoDecoder on the range,
 * starts a SurfaceDrawingTask on its own thread, and blocks on a latch until that task ends. The
 * task renders decoded frames through an EditSurface that applies crop, filter and rotation, reads
 * each back as a bitmap, flips it and adds it to the FrameEncoder writing a temp file;
 * DecoderFrameCallback supplies the frames through frameQueue. The setters must be called before
 * onDecoded, and setSize is required because the task's constructor opens the encoder with that
 * size. stop() may be called from another thread; it cancels the task, which then deletes the temp
 * file instead of moving it to the output path.
 */
package com.duapps.gifmaker.decode.impl.gif;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaFormat;
import android.util.Pair;
import android.view.Surface;

import com.duapps.gifmaker.decode.DecodeCallback;
import com.duapps.gifmaker.decode.ProgressListener;
import com.duapps.gifmaker.encoder.FrameEncoder;
import com.duapps.gifmaker.encoder.impl.BasicEncoder;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.codec2.ScaleTypeUtil;
import com.duapps.screen.recorder.decoder2.VideoDecoder;
import com.duapps.screen.recorder.decoration.timeline.TimelineFilter;
import com.duapps.screen.recorder.gl.OutputSurface;
import com.duapps.screen.recorder.render.edit.EditSurface;
import com.duapps.screen.recorder.util.FileHelper;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class GifEditEncoder implements DecodeCallback {
    static final String TAG = "EditGIFEncoder";

    private final FrameEncoder gifEncoder;

    private ImageSize size;
    private RectF cropRect;
    private TimelineFilter filter;
    private String sourcePath;
    private VideoDecoder decoder;
    private String tempPath;
    private String outputPath;
    private Pair<Long, Long> range;
    private CountDownLatch latch;
    private ProgressListener progressListener;
    private float speed = 1f;
    private int frameRate = 25;

    /**
     * Source-time spacing in ms between kept frames, read by DecoderFrameCallback.
     */
    long sampleDelay;
    /**
     * Bounded to 10 buffers, so the decoder callback blocks on put when the drawing thread falls
     * behind.
     */
    BlockingQueue<MediaBuffer> frameQueue = new LinkedBlockingDeque<>(10);
    /**
     * Also the lock that guards publishing and cancelling drawingTask.
     */
    final AtomicBoolean stopRequested = new AtomicBoolean(false);
    SurfaceDrawingTask drawingTask;

    public GifEditEncoder(FrameEncoder encoder) {
        gifEncoder = encoder;
    }

    public GifEditEncoder() {
        this(new BasicEncoder());
    }

    public void setRange(Pair<Long, Long> range) {
        this.range = range;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setFilter(TimelineFilter filter) {
        this.filter = filter;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setFrameRate(int fps) {
        this.frameRate = fps;
    }

    public void setSize(ImageSize size) {
        this.size = size;
    }

    @Override
    public void onDecoded(FrameSource frameSource, String path, ProgressListener listener) {
        if (tempPath != null) {
            Logger.fatal("could not call this method twice on a same instance.");
        }
        if (latch != null) {
            Logger.fatal("should not call this method twice on the same object");
        }
        if (range == null) {
            // Range values are in ms; without setRange the whole source is used.
            range = new Pair<>(0L, frameSource.getDuration());
        }
        progressListener = listener;

        // Frames go to a temp file in the permanent dir, named by the current time, and are moved
        // to outputPath only after a run that was not cancelled.
        tempPath = FileUtils.getPermanentDir() + File.separator + System.currentTimeMillis() + ".tmp";
        outputPath = path;

        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        sourcePath = frameSource.getUri().getPath();
        decoder = new VideoDecoder();
        decoder.setDataSource(sourcePath);
        // seekTo takes microseconds, hence the factor of 1000 on the ms range.
        decoder.seekTo(range.first * 1000L, range.second * 1000L, true);
        // Built under the same lock stop() takes, so stop() sees either no task or a constructed
        // one; the constructor needs size and tempPath, which must already be set.
        synchronized (stopRequested) {
            drawingTask = new SurfaceDrawingTask();
        }

        latch = new CountDownLatch(1);

        // Integer division comes first: frameRate 25 and speed 2 give 1000/25 = 40, times 2 = 80,
        // so each 80 ms of source becomes one frame shown for 40 ms and the GIF plays twice as
        // fast; frameRate 30 gives 33, not 33.3.
        sampleDelay = (long) (1000 / frameRate * speed);
        Logger.info(TAG, "sample delay:" + sampleDelay);
        Thread thread = new Thread(drawingTask, "gif encode thread");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();

        try {
            // Each return path of run counts the latch down, so this returns once the task has
            // finished, failed or been cancelled.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        Logger.info(TAG, "request stop");
        // Set before taking the lock so the decoder callback starts releasing buffers at once,
        // even while onDecoded is still building the task.
        stopRequested.set(true);
        synchronized (stopRequested) {
            if (drawingTask != null) {
                drawingTask.cancel();
            }
        }
    }

    private boolean startDecoding(Surface surface) {
        decoder.setCallback(new DecoderFrameCallback(this));
        decoder.setSurface(surface);
        // A false result is handled by run as a failure.
        return decoder.prepare();
    }

    class SurfaceDrawingTask implements Runnable {
        /**
         * Set at end of stream or on cancel; after end of stream the loop still drains frameQueue
         * until it is empty.
         */
        volatile boolean inputDone = false;
        private volatile boolean cancelled = false;
        /**
         * Set only by abortOnError, which also sets cancelled, so an error both ends the loop and
         * skips moving the temp file.
         */
        private volatile boolean errored = false;
        private OutputSurface renderer;

        public SurfaceDrawingTask() {
            try {
                gifEncoder.open(size.getWidth(), size.getHeight(), tempPath);
                gifEncoder.prepare();
            } catch (FileNotFoundException e) {
                Logger.errorWithCause(TAG, "cant find file", e);
                Logger.fatal("cant find file " + tempPath);
                // Marks the task errored, so run's frame loop ends at once and onDrawingFinished
                // deletes the temp file.
                abortOnError();
            }
        }

        public void finishInput() {
            inputDone = true;
        }

        public void cancel() {
            inputDone = true;
            cancelled = true;
        }

        public void abortOnError() {
            errored = true;
            cancelled = true;
        }

        @Override
        public void run() {
            Logger.info(TAG, "SurfaceDrawingTask start.");
            final long endTimeMs = range.second;
            final long startTimeMs = range.first;
            int width = size.getWidth();
            int height = size.getHeight();
            MediaFormat format = decoder.getMediaFormat();
            // Each early exit below releases resources through onDrawingFinished with error set,
            // then counts the latch down so onDecoded returns.
            if (format == null) {
                Logger.info(TAG, "format is null");
                onDrawingFinished(0, true);
                latch.countDown();
                return;
            }
            int mediaWidth = format.getInteger("width");
            int mediaHeight = format.getInteger("height");
            int rotation = 0;
            if (format.containsKey("rotation-degrees")) {
                rotation = format.getInteger("rotation-degrees");
            }
            if (rotation % 90 != 0) {
                Logger.fatalIllegalArgument("see error rotation" + rotation);
            }

            EditSurface editSurface;
            try {
                editSurface = new EditSurface(width, height, mediaWidth, mediaHeight, true);
            } catch (RuntimeException e) {
                Logger.logException(TAG, e);
                onDrawingFinished(0, true);
                latch.countDown();
                return;
            }
            editSurface.setScaleType(ScaleTypeUtil.ScaleType.FIT_XY);
            editSurface.setCropRect(cropRect, true);
            editSurface.setFilter(filter);
            renderer = editSurface;

            Surface surface = renderer.getSurface();

            if (surface == null) {
                Logger.info(TAG, "surface is null");
                onDrawingFinished(0, true);
                latch.countDown();
                return;
            }

            if (!startDecoding(surface)) {
                onDrawingFinished(0, true);
                latch.countDown();
                return;
            }

            // Rotation is set on the surface only when the decoder reports it is not a hardware
            // decoder.
            if (!decoder.isHardwareDecoder()) {
                editSurface.setRotation(rotation);
            }

            decoder.start();

            // the rendered bitmap is upside down, flip it vertically
            Matrix mirrorMatrix = new Matrix();
            mirrorMatrix.postScale(1.0f, -1.0f);

            int frameCount = 0;
            // Runs until the decoder has signalled the end and the queue is empty, or until
            // cancelled; the 500 ms poll timeout lets the loop re-check both flags when no frame
            // arrives.
            while ((!inputDone || frameQueue.size() != 0) && !cancelled) {
                MediaBuffer buffer = null;
                try {
                    buffer = frameQueue.poll(500, TimeUnit.MILLISECONDS);
                    if (buffer == null) continue;
                } catch (InterruptedException e) {
                    if (cancelled) break;
                    continue;
                }
                Logger.info(TAG, "buffer is taken");
                // The buffer is handed back with true before the renderer is asked for the bitmap
                // at its timestamp.
                buffer.releaseBuffer(true);
                if (cancelled) break;

                Bitmap bmp = renderer.getBitmap(buffer.timeStampUs);
                // A null bitmap skips the frame without counting it.
                if (bmp == null) continue;

                frameCount++;

                if (cancelled) break;
                // Each frame is shown for 1000/frameRate ms whatever the speed; speed only changes
                // how far apart frames are sampled.
                long delay = 1000 / frameRate;
                // Copies the top-left width by height area, flipped vertically by mirrorMatrix.
                Bitmap adjustedBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, mirrorMatrix, true);
                gifEncoder.addFrame(adjustedBmp, (int) delay);

                bmp.recycle();
                adjustedBmp.recycle();

                if (cancelled) break;

                long convertedCurrentTimeMs = buffer.timeStampUs / 1000L;
                long timeProgress;
                // Timestamps outside the range report 0 rather than a value below 0 or above 100.
                if (convertedCurrentTimeMs - startTimeMs < 0 || convertedCurrentTimeMs - startTimeMs > endTimeMs - startTimeMs) {
                    timeProgress = 0;
                } else {
                    timeProgress = convertedCurrentTimeMs - startTimeMs;
                }
                // The +1 keeps the divisor non-zero for an empty range; a 0..1000 range at 500 ms
                // gives 500*100/1001 = 49, and loop progress stays under 100 of 105, leaving the
                // last 5 for the file move.
                int progress = (int) (timeProgress * 100L / (endTimeMs - startTimeMs + 1L));

                progressListener.onProgress(progress, 105);
            }

            // Buffers still queued after the loop are released here.
            if (frameQueue.size() > 0) {
                MediaBuffer buf;
                while ((buf = frameQueue.poll()) != null) {
                    buf.release();
                }
            }

            // Runs before the rename so the encoder has finished the temp file before it is moved.
            onDrawingFinished(frameCount, errored);
            Logger.info(TAG, "SurfaceDrawingTask end.");
            // cancelled is also set on error, so only a run that was neither stopped nor failed
            // moves the temp file and reports 105 of 105.
            if (!cancelled) {
                FileHelper.mkdirsForPath(outputPath);
                FileHelper.renameFile(tempPath, outputPath);
                FileHelper.deleteRecursively(new File(tempPath));
                progressListener.onProgress(105, 105);
            }
            latch.countDown();
        }

        private void onDrawingFinished(int frameCount, boolean error) {
            Logger.info(TAG, "onSurfaceDrawingFinish");
            if (renderer != null) {
                renderer.release();
            }
            // The decoder is released on every path, including early exits before startDecoding.
            decoder.release();
            if (gifEncoder != null) {
                gifEncoder.finish();
            }
            // Cancelled or failed runs leave no temp file behind.
            if (error || cancelled) {
                FileHelper.deleteRecursively(new File(tempPath));
            }
        }
    }
}
