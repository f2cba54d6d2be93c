/*
 * Encodes a sequence of bitmaps into a video file with a surface-backed video encoder that feeds a
 * muxer, with audio turned off. Callers construct it, call prepare once, call encodeFrame for each
 * bitmap in order, then call awaitFinish and release. Each bitmap is letterboxed onto a
 * width×height canvas, uploaded as a GL texture and drawn through the EGL surface once per 40 ms
 * of its duration. The running timeOffset gives each frame its presentation time. The finished
 * latch is counted down by EncoderCallbacks when the muxer saves, aborts or fails.
 */
package com.duapps.gifmaker.encoder2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.gifmaker.util.gl.egl.EglConfig;
import com.duapps.gifmaker.util.gl.egl.EglCore;
import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.media.gl.renderer.DefaultRenderer;
import com.duapps.screen.recorder.media.gl.renderer.Renderer;
import com.duapps.screen.recorder.muxer.VideoMuxerWrapper;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.util.SizeLimitUtil;
import com.duapps.screen.recorder.video.encode.VideoSurfaceEncoder;
import com.duapps.screen.recorder.video.encode.frame.render.FrameRenderer;
import com.briromex.base.log.Logger;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class GifEncoder2 {
    private final int width;
    private final int height;
    final VideoMuxerWrapper muxer;
    /**
     * Count of one. EncoderCallbacks counts it down on save, abort or error, and awaitFinish waits
     * on it.
     */
    final CountDownLatch finished;
    private VideoSurfaceEncoder videoEncoder;
    /**
     * End time in milliseconds of everything encoded so far. Each encodeFrame starts its
     * timestamps here and then advances it by the bitmap's duration.
     */
    private long timeOffset;
    EncoderListener listener;
    private EglCore eglCore;
    private FrameRenderer drawer;
    private float[] mvpMatrix;
    private float[] texMatrix;
    /**
     * outputStage holds the program that swapProgram returned when inputStage was installed.
     * encodeFrame swaps it back in before drawing, and release restores it before releasing
     * drawer.
     */
    private Renderer inputStage;
    private Renderer outputStage;

    public GifEncoder2(int width, int height, String outputPath) {
        this.width = width;
        this.height = height;

        finished = new CountDownLatch(1);
        EncoderCallbacks callbacks = new EncoderCallbacks(this, "Encoder");
        muxer = new VideoMuxerWrapper(callbacks);
        muxer.setOutputPath(outputPath);
        muxer.setAudioEnabled(false);


        videoEncoder = new VideoSurfaceEncoder(width, height, -1, 25, -1, -1);
        videoEncoder.setOutputIndex(0);
        muxer.addSource(videoEncoder);
    }

    public void setListener(EncoderListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        try {
            // A false from prepare throws IllegalArgumentException out of this method. An
            // IOException is only logged as fatal, and execution goes on to start.
            if (!muxer.prepare()) {
                throw new IllegalArgumentException("cant prepare for input");
            }
        } catch (IOException e) {
            Logger.errorWithCause("Encoder", "error while prepare muxer", e);
            Logger.fatal("error while prepare muxer");
        }

        muxer.start();

        // The EGL context is bound to the encoder's input surface, so each swapBuffers on it hands
        // a drawn frame to the encoder.
        Surface inputSurface = videoEncoder.getSurface();
        eglCore = (EglCore) EglCore.create(null, EglConfig.DEFAULT);
        eglCore.setSurface(inputSurface);
        eglCore.makeCurrent();
        drawer = new FrameRenderer(null);
        drawer.setSize(width, height);
        inputStage = new DefaultRenderer();
        inputStage.init();
        outputStage = drawer.swapProgram(inputStage);

        // The context is not left current. Each later method that uses GL makes it current first
        // and unmakes it when done.
        eglCore.unmakeCurrent();

        mvpMatrix = new float[16];
        texMatrix = new float[16];

        // mvpMatrix stays the identity, so the texture fills the whole output surface.
        Matrix.setIdentityM(mvpMatrix, 0);

        timeOffset = 0;
    }


    public void encodeFrame(Bitmap frame, long duration) {
        eglCore.makeCurrent();
        // Example: a duration of 100 ms gives ceil(2.5) = 3 frames, at startEt, startEt+40 and
        // startEt+80. A duration of 0 gives no frames, but the bitmap is still scaled and
        // uploaded.
        int frameCount = (int) Math.ceil(duration / 40.0f);
        long startEt = timeOffset;

        Bitmap downscaled = scaleBitmap(frame);
        int textureId = GlUtil.loadTexture(downscaled);

        // one output frame every 40 ms for the duration of this bitmap
        for (int i = 0; i < frameCount; i++) {
            long et = startEt + i * 40;
            drawer.swapProgram(outputStage);
            // EGL presentation times are in nanoseconds, so the millisecond timestamp is converted
            // first.
            renderFrame(textureId, mvpMatrix, TimeUnit.MILLISECONDS.toNanos(et));
            videoEncoder.acquireFrame();
        }

        // The texture and the scaled copy are freed on every call. The caller's frame bitmap is
        // left as it is.
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        downscaled.recycle();

        // Advances by the requested duration, not by frameCount*40, so rounding up does not shift
        // later bitmaps. Example: two 50 ms bitmaps give frames at 0 and 40, then at 50 and 90.
        timeOffset += duration;

        if (eglCore.getError() != EGL14.EGL_SUCCESS) {
            Logger.info("Encoder", "error");
            Logger.fatal("gl error");
        }
        eglCore.unmakeCurrent();
    }


    /**
     * Returns a new width×height ARGB_8888 bitmap with orig drawn into the rectangle from fitInto,
     * which is scaled here as fractions of the output size. For example, left 0.1 at width 480
     * puts the image at x 48. Areas it does not cover stay transparent. The caller must recycle
     * the result.
     */
    private Bitmap scaleBitmap(Bitmap orig) {
        RectF scaledRect = SizeLimitUtil.fitInto(new ImageSize(width, height), new ImageSize(orig.getWidth(), orig.getHeight()));

        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        RectF destRect = new RectF(scaledRect.left * width, scaledRect.top * height, scaledRect.right * width, scaledRect.bottom * height);
        canvas.drawBitmap(orig, new Rect(0, 0, orig.getWidth(), orig.getHeight()), destRect, null);
        return scaledBitmap;
    }

    /**
     * Draws the texture onto the EGL surface, stamps the frame with presentationTimeNs and swaps
     * buffers to submit it. Any EGL error is logged as fatal.
     */
    private void renderFrame(int textureId, float[] mvpMatrix, long presentationTimeNs) {
        drawer.drawTexture(textureId, mvpMatrix);

        eglCore.setPresentationTime(presentationTimeNs);
        eglCore.swapBuffers();

        if (eglCore.getError() != EGL14.EGL_SUCCESS) {
            Logger.info("Encoder", "error");
            Logger.fatal("gl error");
        }
    }

    /**
     * Signals end of stream to the video encoder, then blocks until EncoderCallbacks reports save,
     * abort or error. There is no timeout, so without one of those callbacks it waits
     * indefinitely.
     */
    public void awaitFinish() {
        videoEncoder.needsEosSignal();
        try {
            finished.await();
        } catch (InterruptedException e) {
            Logger.errorWithCause("Encoder", "error on wait for process end", e);
            Logger.fatal("countDownLatch InterruptedException");
        }
    }

    /**
     * If prepare never ran, eglCore is null and only the muxer is released. A failure during GL
     * teardown is reported, but EGL and the muxer are still released.
     */
    public void release() {
        if (eglCore != null) {
            try {
                eglCore.makeCurrent();
                inputStage.release();
                drawer.swapProgram(outputStage);
                drawer.release();
                eglCore.unmakeCurrent();
            } catch (Exception e) {
                GifReport.reportError(e, "encoder_release", "");
            }
            eglCore.release();
        }
        muxer.release();
    }

    /**
     * Receives the progress forwarded from the muxer's onProgress. isMuxer carries that callback's
     * isVideo flag.
     */
    public interface EncoderListener {
        void onTimeUpdate(long timeMs, boolean isMuxer);
    }

}
