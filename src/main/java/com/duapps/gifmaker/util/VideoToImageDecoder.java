/*
 * Extracts frames from a video file as bitmaps at a chosen frame rate. start creates the decoder
 * and a drawing task, runs the task on its own thread and blocks until the task ends. The task
 * sets up an off-screen EditSurface sized to frameSource and attaches the decoder to it. It then
 * loops: it takes the sampled buffers that DecoderCallback puts on frameQueue, reads the surface
 * back as a bitmap, flips it vertically and passes it to the FrameListener. A stop request, end of
 * stream or a decoder error ends the loop, after which the task frees the queued buffers, the
 * surface and the decoder, reporting errors to the DecoderErrorListener. All setters must be
 * called before start.
 */
package com.duapps.gifmaker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaFormat;
import android.view.Surface;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.codec2.MediaBuffer;
import com.duapps.screen.recorder.codec2.ScaleTypeUtil;
import com.duapps.screen.recorder.decoder2.VideoDecoder;
import com.duapps.screen.recorder.gl.OutputSurface;
import com.duapps.screen.recorder.render.edit.EditSurface;
import com.duapps.screen.recorder.util.ImageSize;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoToImageDecoder {

    public interface FrameListener {
        /**
         * the bitmap is recycled by the decoder once this call returns
         */
        public void onFrame(Bitmap bitmap);
    }

    public interface DecoderErrorListener {
        public void onDecoderError(String error);
    }

    private VideoDecoder decoder;
    private ImageSize frameSource;

    /**
     * 25 fps gives a frameDelay of 1000 / 25 = 40 ms. Integer division turns 30 fps into 33 ms,
     * and a rate of 0 makes start throw ArithmeticException.
     */
    private int frameRate = 25;//default 25fps

    /* package */ long frameDelay;//millis

    /* package */ SurfaceDrawingTask drawingTask;
    /* package */ BlockingQueue<MediaBuffer> frameQueue = new LinkedBlockingDeque<>(10);
    /**
     * Set by requestStop and read by the callback; it is also the lock that orders the creation of
     * drawingTask against requestStop.
     */
    final AtomicBoolean stopRequested = new AtomicBoolean(false);

    private FrameListener frameListener;
    private DecoderErrorListener errorListener;

    private String outputPath;
    /**
     * The drawing task counts this down on each of its return paths, which frees the thread
     * blocked in start.
     */
    private CountDownLatch startLatch;

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void setErrorListener(DecoderErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setFrameSource(ImageSize size) {
        this.frameSource = size;
    }

    public void setOutputPath(String path) {
        this.outputPath = path;
    }

    public void start() {
        if (startLatch != null) {
            Logger.fatal("should not call this method twice on the same object");
        }
        decoder = new VideoDecoder();
        decoder.setDataSource(outputPath);

        synchronized (stopRequested) {
            drawingTask = new SurfaceDrawingTask();
        }
        startLatch = new CountDownLatch(1);
        //perfect frame step to extract
        frameDelay = 1000 / frameRate;
        Logger.info("VideoToImageDecoder", "sample delay:" + frameDelay);
        new Thread(drawingTask, "gif encode thread").start();

        try {
            // start returns only after the task has finished; an interrupt here makes it return
            // early while the task keeps running.
            startLatch.await();//wait for finish
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void requestStop() {
        Logger.info("VideoToImageDecoder", "request stop");
        // The flag is set first so the callback stops queuing frames right away; the task is told
        // to stop only if start has already created it.
        stopRequested.set(true);
        synchronized (stopRequested) {
            if (drawingTask != null) {
                drawingTask.stop();
            }
        }
    }

    private boolean configureDecoder(Surface surface) {
        // Returns the result of prepare; false makes the task release everything and report an
        // error.
        decoder.setCallback(new DecoderCallback(this));
        decoder.setSurface(surface);
        return decoder.prepare();
    }

    class SurfaceDrawingTask implements Runnable {

        private OutputSurface surfaceRenderer;
        /**
         * Set by finish at end of stream and by stop. The loop ends once this is set and the queue
         * is empty, and the callback drops new buffers after it.
         */
        volatile boolean inputEnded = false;
        /**
         * Set by stop and cancel. The loop checks it between steps and exits without drawing the
         * rest, and the leftover buffers are released.
         */
        private volatile boolean stopped = false;
        private volatile boolean errored = false;

        public SurfaceDrawingTask() {
        }

        public void finish() {
            inputEnded = true;
        }

        /**
         * stop does not set errored, so a requested stop is not reported as an error, whereas
         * cancel is.
         */
        public void stop() {
            inputEnded = true;
            stopped = true;
        }

        public void cancel() {
            this.errored = true;
            this.stopped = true;
        }

        @Override
        public void run() {
            Logger.info("VideoToImageDecoder", "SurfaceDrawingTask start.");
            // Bitmaps are cut at frameSource's size, so setFrameSource must come before start.
            int expectWidth = frameSource.getWidth(), expectHeight = frameSource.getHeight();

            MediaFormat format = decoder.getMediaFormat();
            if (null == format) {
                // Every failure before the decoder starts releases with errored set to true and
                // still counts down the latch so that start returns.
                release(0, true);
                startLatch.countDown();
                return;
            }

            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);

            int rotation = 0;
            if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                rotation = format.getInteger(MediaFormat.KEY_ROTATION);
            }
            if (rotation % 90 != 0) {
                Logger.fatalIllegalArgument("see error rotation" + rotation);
            }
            EditSurface surface;
            try {
                surface = new EditSurface(expectWidth, expectHeight, width, height, true);
            } catch (RuntimeException e) {
                Logger.logException("VideoToImageDecoder", e);
                release(0, true);
                startLatch.countDown();
                return;
            }
            surface.setScaleType(ScaleTypeUtil.ScaleType.FIT_XY);
            surfaceRenderer = surface;
            Surface s = surfaceRenderer.getSurface();
            if (null == s) {
                Logger.info("VideoToImageDecoder", "surface is null");
                release(0, true);
                startLatch.countDown();
                return;
            }
            boolean configured;
            try {
                configured = configureDecoder(s);
            } catch (Exception e) {
                Logger.fatalWithException("prepare decoder failed", e);
                configured = false;
            }
            if (!configured) {
                release(0, true);
                startLatch.countDown();
                return;
            }
            //rotate it
            if (!decoder.isHardwareDecoder()) {
                surface.setRotation(rotation);//rotation
            }
            decoder.start();
            int count = 0;
            Matrix m = new Matrix();
            m.postScale(1, -1);   //镜像垂直翻转

            while (true) {
                // The loop ends normally only after end of stream, once every queued frame has
                // been drawn.
                if (inputEnded && frameQueue.size() == 0) {
                    break;
                }

                if (stopped) {
                    break;
                }

                MediaBuffer buffer;
                try {
                    // The 500 ms timeout lets the loop check the flags again when no frame
                    // arrives.
                    buffer = frameQueue.poll(500, TimeUnit.MILLISECONDS);
                    if (buffer == null) continue;
                } catch (InterruptedException e) {
                    if (stopped) {//退出即可
                        break;
                    }
                    continue;
                }
                Logger.info("VideoToImageDecoder", "buffer is taken");
                buffer.releaseBuffer(true);
                if (stopped) {
                    break;
                }

                //转换成BitMap
                Bitmap b = surfaceRenderer.getBitmap(buffer.timeStampUs);
                // A null bitmap skips the frame without counting it.
                if (b == null) continue;
                count++;
                Logger.info("VideoToImageDecoder", "bitmap:" + b);
                if (stopped) {
                    break;
                }

                Bitmap flipped = Bitmap.createBitmap(b, 0, 0, expectWidth, expectHeight, m, true);

                if (frameListener != null) {
                    frameListener.onFrame(flipped);
                }
                // Both bitmaps are recycled as soon as onFrame returns, so a listener must finish
                // with the bitmap inside that call.
                b.recycle();
                flipped.recycle();
                if (stopped) {
                    break;
                }

                long timeMs = buffer.timeStampUs / 1000;
                Logger.info("VideoToImageDecoder", String.format(Locale.US, "%d", timeMs));
            }

            //释放Buffer
            if (frameQueue.size() > 0) {
                MediaBuffer b;
                while ((b = frameQueue.poll()) != null) {
                    b.release();
                }
            }

            //finished
            release(count, errored);

            Logger.info("VideoToImageDecoder", "SurfaceDrawingTask end.");
            startLatch.countDown();// release block
        }

        /**
         * Frees the render surface if one was made, then the decoder, and sends "decoder_error" to
         * the error listener when errored is set; that call has no null check, so a listener must
         * be set.
         */
        private void release(int encodedCount, boolean errored) {
            Logger.info("VideoToImageDecoder", "onSurfaceDrawingFinish");
            if (surfaceRenderer != null) {
                surfaceRenderer.release();
            }
            decoder.release();
            if (errored) {
                errorListener.onDecoderError("decoder_error");
            }
        }
    }
}
