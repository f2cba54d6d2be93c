/*
 * Runs, on background daemon threads, the device work the camera screen needs and Robolectric does
 * not do: a GL render loop for GLSurfaceView, a frame-available tick for the camera's preview
 * texture, and a per-thread record of EGL's current objects. The static thread list is shared by
 * all three. Each thread is registered through start, and stopAll interrupts and clears them;
 * tests call stopAll in tearDown, before the activity is destroyed. The render loop makes its EGL
 * context current before any renderer callback, so renderer code on that thread reads it back
 * through CurrentEglStandIn.
 */
package com.duapps.gifmaker.ui.activity;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Device stand-ins for the camera screen (test-side Robolectric shadows): the device's GL thread
 * behind GLSurfaceView, the camera's preview stream into a SurfaceTexture, and EGL14's record of
 * the current display/context/surfaces, none of which Robolectric runs. GLES draws nothing here.
 */
public class CameraStandIns {
    /**
     * Copy-on-write, so start can add a thread from any thread while stopAll iterates, without a
     * ConcurrentModificationException.
     */
    private static final List<Thread> threads = new CopyOnWriteArrayList<>();

    /**
     * Daemon, so a thread still alive after stopAll's join timeout cannot keep the test JVM
     * running.
     */
    private static void start(Thread thread) {
        thread.setDaemon(true);
        threads.add(thread);
        thread.start();
    }

    /** Ends the stand-ins' threads, so no frame reaches the next test. */
    public static void stopAll() throws InterruptedException {
        // The interrupt wakes the sleep or tryAcquire each loop waits in, and that ends the loop.
        // Each join waits at most 5000 ms; a thread still alive after that is dropped from the
        // list anyway.
        for (Thread thread : threads) {
            thread.interrupt();
            thread.join(5000);
        }
        threads.clear();
    }

    /** Stands in for GLSurfaceView's GL thread: a current EGL context, then the renderer's calls. */
    @Implements(GLSurfaceView.class)
    public static class GLThreadStandIn extends ShadowGLSurfaceView {
        @RealObject
        GLSurfaceView view;
        /**
         * Holds one permit per requestRender not yet drawn; it starts at 0, so nothing is drawn
         * until the first request.
         */
        private final Semaphore dirty = new Semaphore(0);

        @Implementation
        protected void setRenderer(GLSurfaceView.Renderer renderer) {
            start(new Thread(() -> run(renderer), "GLThread stand-in"));
        }

        /**
         * Left empty, so the render mode has no effect: frames are drawn only on requestRender.
         */
        @Implementation
        protected void setRenderMode(int mode) {
        }

        @Implementation
        protected void requestRender() {
            dirty.release();
        }

        /**
         * The context must be current before the renderer callbacks, because CurrentEglStandIn
         * keeps it per thread, and only this thread's reads see it.
         */
        private void run(GLSurfaceView.Renderer renderer) {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            EGLConfig[] configs = new EGLConfig[1];
            // A list holding only EGL_NONE asks for no particular attributes; one config is
            // requested into configs[0].
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], view.getHolder(), new int[]{EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            try {
                // the window surface exists once the view is laid out
                while (!view.isAttachedToWindow() || view.getWidth() == 0) Thread.sleep(10);
                // The renderer gets null GL10 and EGLConfig arguments, so it must not use them.
                renderer.onSurfaceCreated(null, null);
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
                // The 50 ms timeout lets the loop notice a detached view even when no render is
                // requested.
                while (view.isAttachedToWindow()) {
                    if (dirty.tryAcquire(50, TimeUnit.MILLISECONDS)) {
                        // Collapses queued requests: after three requestRender calls, tryAcquire
                        // takes one permit, the drain removes the other two, and onDrawFrame runs
                        // once.
                        dirty.drainPermits();
                        renderer.onDrawFrame(null);
                    }
                }
            } catch (InterruptedException e) {
                // ends the thread
            }
        }
    }

    /** Stands in for the camera's preview stream: a frame into the preview texture every 33 ms. */
    @Implements(Camera.class)
    public static class PreviewStreamStandIn extends ShadowCamera {
        /**
         * Volatile because it is set on the caller's thread and read on the preview thread.
         */
        private volatile SurfaceTexture texture;

        @Implementation
        protected void setPreviewTexture(SurfaceTexture surfaceTexture) {
            texture = surfaceTexture;
        }

        @Implementation
        @Override
        protected void startPreview() {
            // This must come first, since it sets the previewing flag the loop checks; otherwise
            // the loop would exit at once.
            super.startPreview();
            start(new Thread(() -> {
                // The loop ends on stopPreview, on release, or once setPreviewTexture(null) clears
                // the texture; each is checked every 33 ms.
                while (isPreviewing() && !isReleased() && texture != null) {
                    // Calls SurfaceTexture's private static hook that native code uses to report a
                    // new frame, so the texture's frame-available listener runs as it would on a
                    // device.
                    ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                            ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
                    try {
                        // About 30 frames per second (1000 / 33 ≈ 30).
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }, "camera preview stand-in"));
        }
    }

    /** Stands in for EGL's per-thread current display, context and surfaces. */
    @Implements(EGL14.class)
    public static class CurrentEglStandIn extends ShadowEGL14 {
        /**
         * Per thread, as in EGL itself. The array holds display, draw surface, read surface and
         * context, in that order.
         */
        private static final ThreadLocal<Object[]> current = new ThreadLocal<>();

        /**
         * Records any arguments without checking them and always reports success.
         */
        @Implementation
        protected static boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            current.set(new Object[]{display, draw, read, context});
            return true;
        }

        @Implementation
        protected static EGLDisplay eglGetCurrentDisplay() {
            // Null on a thread that has not called eglMakeCurrent.
            return current.get() == null ? null : (EGLDisplay) current.get()[0];
        }

        @Implementation
        protected static EGLContext eglGetCurrentContext() {
            return current.get() == null ? null : (EGLContext) current.get()[3];
        }

        @Implementation
        protected static EGLSurface eglGetCurrentSurface(int readDraw) {
            // EGL_READ selects the read surface at index 2; any other value, such as EGL_DRAW,
            // selects the draw surface at index 1.
            return current.get() == null ? null : (EGLSurface) current.get()[readDraw == EGL14.EGL_READ ? 2 : 1];
        }
    }
}
