package com.duapps.gifmaker.util.gl.egl;

import android.opengl.EGL14;

/**
 * The surface format asked of EGL: colour bits, GLES version and whether MediaCodec may record it.
 */
public class EglConfig {
    /** EGL_RECORDABLE_ANDROID, from EGLExt (API 26) but honoured since API 18. */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    /** RGBA8888, GLES2, recordable: what a MediaCodec input surface needs. */
    public static final EglConfig DEFAULT = new EglConfig(8, 8, 8, 8, true);

    private final int red, green, blue, alpha;
    private final boolean recordable;

    public EglConfig(int red, int green, int blue, int alpha, boolean recordable) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        this.recordable = recordable;
    }

    int[] toAttribList() {
        return new int[]{
                EGL14.EGL_RED_SIZE, red,
                EGL14.EGL_GREEN_SIZE, green,
                EGL14.EGL_BLUE_SIZE, blue,
                EGL14.EGL_ALPHA_SIZE, alpha,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, recordable ? 1 : 0,
                EGL14.EGL_NONE
        };
    }
}
