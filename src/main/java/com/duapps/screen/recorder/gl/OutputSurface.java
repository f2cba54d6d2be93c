/*
 * Takes frames from a producer through a Surface backed by a SurfaceTexture and redraws them with
 * GL, optionally into an offscreen pbuffer whose pixels can be read back as RGBA bytes or a
 * Bitmap. Construction can set up EGL and make it current. initRenderer then creates the texture,
 * builds the SurfaceTexture on a dedicated HandlerThread and waits for it. onFrameAvailable sets a
 * flag under frameLock; awaitNewFrame consumes that flag before updateTexImage latches the image,
 * and drawFrame renders it through TextureRenderer. Subclasses hook in through onDraw, onPostDraw,
 * onFrameReady and onRelease.
 */
package com.duapps.screen.recorder.gl;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import com.duapps.screen.recorder.media.gl.renderer.DefaultRenderer;
import com.duapps.screen.recorder.media.gl.renderer.Renderer;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class OutputSurface implements SurfaceTexture.OnFrameAvailableListener {

    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    /**
     * Set by onFrameAvailable and cleared by awaitNewFrame, both only while holding frameLock.
     */
    private boolean frameAvailable;
    /**
     * Sized width*height*4 in initEgl and reused by every readPixels call, so the returned buffer
     * is overwritten by the next read.
     */
    private ByteBuffer pixelBuffer;
    private final Object frameLock = new Object();
    /**
     * Package-private so SurfaceTextureCreator can assign it from the handler thread.
     */
    SurfaceTexture surfaceTexture;
    private Surface surface;
    private TextureRenderer textureRenderer;
    /**
     * Set only by initEgl. While it is null, readPixels and getBitmap return null.
     */
    private ImageSize frameSize;
    /**
     * The last absolute angle applied, in degrees. setRotation passes only the difference to the
     * renderer.
     */
    private int rotation = 0;

    private HandlerThread handlerThread;

    private FrameListener frameListener;

    public interface FrameListener {
        /**
         * Callback when a new frame has arrived.
         *
         * @param surface The surface who received frame.
         */
        void onFrame(OutputSurface surface);
    }

    public OutputSurface() {
        // Skips EGL setup, so the calling thread must already have a current GL context when the
        // renderer creates its texture.
        this(0, 0, false);
    }

    public OutputSurface(int width, int height) {
        this(width, height, true);
    }

    /**
     * Creates an OutputSurface; when initEgl is set, also sets up a pbuffer EGL context
     * of the given size and makes it current.
     */
    protected OutputSurface(int width, int height, boolean initEgl) {
        // Sizes are checked only when EGL is set up here, since the pbuffer and pixel buffer need
        // positive dimensions.
        if (initEgl) {
            if (width <= 0 || height <= 0) {
                throw new IllegalArgumentException("width " + width
                        + " <= 0 || height " + height
                        + " <= 0");
            }
            initEgl(width, height);
            makeCurrent();
        }
        // The context must already be current, because initRenderer issues GL calls to create the
        // texture.
        initRenderer(new DefaultRenderer(GLES11Ext.GL_TEXTURE_EXTERNAL_OES));
    }

    public void initRenderer(Renderer renderer) {
        textureRenderer = new TextureRenderer(renderer);
        textureRenderer.init();
        handlerThread = new HandlerThread("outputsurface");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        int texId = textureRenderer.getTextureId();
        // The latch blocks this thread until SurfaceTextureCreator has assigned surfaceTexture on
        // the handler thread. Creating it there lets that thread's looper deliver
        // onFrameAvailable.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(new SurfaceTextureCreator(this, texId, latch));
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The listener and the producer-facing Surface are attached only after the latch has been
        // released.
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * Sets up EGL with a pbuffer surface of the given size.
     */
    public void initEgl(int width, int height) {
        egl = (EGL10) javax.microedition.khronos.egl.EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (!egl.eglInitialize(eglDisplay, null)) {
            throw new RuntimeException("unable to initialize EGL10");
        }

        // Configure EGL for pbuffer and OpenGL ES 2.0, RGBA8888.
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // configs holds one slot, so the first matching config is used for both the context and
        // the pbuffer.
        if (!egl.eglChooseConfig(eglDisplay, attribList, configs, configs.length, numConfigs)) {
            throw new RuntimeException("unable to find RGB8888+pbuffer EGL config");
        }

        // Configure context for OpenGL ES 2.0.
        int[] attrib_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        eglContext = egl.eglCreateContext(eglDisplay, configs[0], EGL10.EGL_NO_CONTEXT,
                attrib_list);
        // Pending EGL errors are drained and thrown before the null check below.
        checkEglError("eglCreateContext");
        if (eglContext == null) {
            throw new RuntimeException("null context");
        }

        // Create a pbuffer surface.
        int[] surfaceAttribs = {
                EGL10.EGL_WIDTH, width,
                EGL10.EGL_HEIGHT, height,
                EGL10.EGL_NONE
        };
        eglSurface = egl.eglCreatePbufferSurface(eglDisplay, configs[0], surfaceAttribs);
        checkEglError("eglCreatePbufferSurface");
        if (eglSurface == null) {
            throw new RuntimeException("surface was null");
        }
        // frameSize and pixelBuffer are set only here, at 4 bytes per pixel: 1280x720 needs
        // 3,686,400 bytes.
        frameSize = new ImageSize(width, height);
        pixelBuffer = ByteBuffer.allocateDirect(width * height * 4);
        pixelBuffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Discard all resources held by this class, notably the EGL context and the Surface.
     */
    public void release() {
        // Teardown order: the producer Surface, then the renderer's texture, then the
        // SurfaceTexture, then the subclass hook, then EGL.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        onRelease();
        if (egl != null) {
            // The context is unbound only if it is this object's context and current on the
            // calling thread.
            if (egl.eglGetCurrentContext().equals(eglContext)) {
                // Clear the current context and surface to ensure they are discarded immediately.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            }
            egl.eglDestroySurface(eglDisplay, eglSurface);
            egl.eglDestroyContext(eglDisplay, eglContext);
            eglDisplay = null;
            eglContext = null;
            eglSurface = null;
            egl = null;
        }

        if (handlerThread != null) {
            // quitSafely lets messages already queued run before the looper stops.
            handlerThread.quitSafely();
        }
    }

    public void onRelease() {
    }

    protected void setBufferSize(int width, int height) {
        if (surfaceTexture != null) {
            // Sets the SurfaceTexture's default image buffer size; it has no effect before the
            // SurfaceTexture exists.
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        // Fails when this object did not set up EGL, e.g. after the no-argument constructor or
        // after release.
        if (egl == null) {
            throw new RuntimeException("not configured for makeCurrent");
        }
        // Errors left over from earlier EGL calls throw here rather than being blamed on
        // eglMakeCurrent.
        checkEglError("before makeCurrent");
        if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        // Only quarter turns are accepted.
        if (rotation != 0 && rotation != 90 && rotation != 180 && rotation != 270) {
            throw new IllegalArgumentException("Unsupported angle: " + rotation);
        }
        // The renderer's matrix accumulates turns, so only the change is passed: going from 90 to
        // 270 rotates a further 180. With no renderer, the angle is not stored.
        if (textureRenderer != null && rotation != this.rotation) {
            textureRenderer.setRotation(rotation - this.rotation);
            this.rotation = rotation;
        }
    }

    public void awaitNewFrame() {
        // Waits with no time limit.
        awaitNewFrame(-1);
    }

    /**
     * Waits for the next frame (without limit when timeout is negative, up to timeout ms when
     * positive, not at all when zero) and latches it into the texture. Returns without
     * latching if no frame is available.
     */
    public void awaitNewFrame(long timeout) {
        synchronized (frameLock) {
            // A frame that arrived earlier is consumed at once without waiting. The wait is not
            // looped, so any wake-up that finds the flag unset returns without latching.
            if (frameAvailable) {
                frameAvailable = false;
            } else {
                try {
                    if (timeout < 0) {
                        frameLock.wait();
                    } else if (timeout > 0) {
                        frameLock.wait(timeout);
                    }
                    if (frameAvailable) {
                        frameAvailable = false;
                    } else {
                        return;
                    }
                } catch (InterruptedException e) {
                    // Interruption also returns without latching, and wait clears the thread's
                    // interrupt status.
                    return;
                }
            }
        }
        // Latch the data.
        GlUtil.checkGlError("before updateTexImage");
        // Runs outside frameLock on the thread that owns the GL context. Several arrivals before
        // this call are latched as one, because updateTexImage takes the newest image.
        surfaceTexture.updateTexImage();
    }

    public void setFlipY(boolean flipY) {
        // Each call mirrors the current coordinates along one axis, so setFlipY(true) twice undoes
        // the flip.
        if (textureRenderer != null) {
            textureRenderer.setFlipY(flipY);
        }
    }

    public final void drawFrame(long presentationTimeUs) {
        // Clears to green when logging is enabled and to black otherwise.
        GLES20.glClearColor(0f, Logger.isEnabled() ? 1f : 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // onDraw runs after the clear and before the frame quad, and onPostDraw runs after it, so
        // subclass drawing goes under or over the frame.
        onDraw(presentationTimeUs);
        textureRenderer.drawTexture(surfaceTexture);
        onPostDraw(presentationTimeUs);
    }

    protected void onDraw(long presentationTimeUs) {
    }

    protected void onPostDraw(long presentationTimeUs) {
    }

    @Override
    public final void onFrameAvailable(SurfaceTexture st) {
        // Wake up any thread waiting in awaitNewFrame.
        synchronized (frameLock) {
            // notifyAll wakes every waiter, but only the first to reacquire frameLock sees the
            // flag set; the others return without latching.
            frameAvailable = true;
            frameLock.notifyAll();
        }
        // The hooks run outside the lock, on the SurfaceTexture's callback thread.
        onFrameReady();
        if (frameListener != null) {
            frameListener.onFrame(this);
        }
    }

    public void onFrameReady() {
    }

    /**
     * Waits for a frame, draws it and reads the pixels from the current OpenGL context.
     *
     * @return The 4-byte-per-pixel RGBA pixels color data, or null if EGL was not set up.
     */
    public ByteBuffer readPixels(long timeoutUs) {
        if (frameSize == null) {
            return null;
        }
        // The wait has no limit; timeoutUs is passed on to drawFrame as its time value.
        awaitNewFrame();
        // The SurfaceTexture timestamp is in nanoseconds and is logged in microseconds.
        Logger.info("OutputSurface", TimeUnit.NANOSECONDS.toMicros(surfaceTexture.getTimestamp()) + " cur");
        drawFrame(timeoutUs);
        pixelBuffer.rewind();
        // Reads the whole frame of the current surface, starting from GL's bottom-left origin.
        // Rewinding before and after lets glReadPixels fill the buffer from its start and lets
        // callers read it from its start.
        GLES20.glReadPixels(0, 0, frameSize.getWidth(), frameSize.getHeight(),
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        pixelBuffer.rewind();
        return pixelBuffer;
    }

    public Bitmap getBitmap() {
        // Blocks without limit for the next frame.
        return getBitmap(-1);
    }

    public Bitmap getBitmap(long timeoutUs) {
        if (frameSize == null) {
            return null;
        }
        Bitmap bitmap = null;
        readPixels(timeoutUs);
        if (pixelBuffer == null || pixelBuffer.remaining() <= 0) {
            return null;
        }
        try {
            bitmap = Bitmap.createBitmap(frameSize.getWidth(),
                    frameSize.getHeight(), Bitmap.Config.ARGB_8888);
            // The bytes are copied as glReadPixels wrote them, bottom row of the surface first.
            bitmap.copyPixelsFromBuffer(pixelBuffer);
        } catch (OutOfMemoryError oom) {
            // An allocation failure is logged, and a null bitmap is then returned.
            Logger.fatal("OOM happened in get bitmap from video");
        }
        return bitmap;
    }

    /**
     * Checks for EGL errors.  Throws an exception if one is found.
     */
    private void checkEglError(String msg) {
        boolean failed = false;
        int error;
        // Each pending EGL error is logged, then a single exception is thrown.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
            Log.e("OutputSurface", msg + ": EGL error: 0x" + Integer.toHexString(error));
            failed = true;
        }
        if (failed) {
            throw new RuntimeException("EGL error encountered (see log)");
        }
    }
}
