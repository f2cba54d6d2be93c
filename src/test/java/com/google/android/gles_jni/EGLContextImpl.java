// Device stand-in for the framework's EGL context handle (com.google.android.gles_jni.EGLContextImpl),
// which EGL10's constants (EGL_NO_CONTEXT...) are made of. Like the EGL10 stand-in
// (javax/microedition/khronos/egl/EGLContext) it is loaded outside Robolectric's sandbox, so no
// shadow reaches it: this one keeps the handle without the native GL binding (GLImpl).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    final long handle;

    public EGLContextImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EGLContextImpl && ((EGLContextImpl) o).handle == handle;
    }

    @Override
    public int hashCode() {
        return (int) (handle ^ (handle >>> 32));
    }
}
