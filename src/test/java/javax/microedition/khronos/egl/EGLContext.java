package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

/**
 * Device stand-in for the tests: EGL10. Robolectric loads javax.* outside its sandbox, so the
 * framework's EGLImpl (all native) cannot be shadowed; this class, first on the test class path,
 * hands out an EGL10 whose display, configs, contexts and surfaces are always made and whose calls
 * all succeed (no pixels). The current context is kept per thread.
 */
public abstract class EGLContext {
    private static final ThreadLocal<EGLContext> CURRENT = new ThreadLocal<>();
    private static final EGLContext NONE = create();
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("eglCreateContext")) {
                    return create();
                } else if (name.startsWith("eglCreate")) {
                    return new EGLSurface() {
                    };
                } else if (name.equals("eglGetDisplay") || name.equals("eglGetCurrentDisplay")) {
                    return DISPLAY;
                } else if (name.equals("eglChooseConfig")) {
                    ((EGLConfig[]) args[2])[0] = new EGLConfig() {
                    };
                    ((int[]) args[4])[0] = 1;
                } else if (name.equals("eglMakeCurrent")) {
                    CURRENT.set((EGLContext) args[3]);
                } else if (name.equals("eglGetCurrentContext")) {
                    return CURRENT.get() == null ? NONE : CURRENT.get();
                } else if (name.equals("eglGetError")) {
                    return EGL10.EGL_SUCCESS;
                } else if (name.equals("toString") || name.equals("eglQueryString")) {
                    return "EGL10 stand-in";
                } else if (method.getReturnType() == int.class) {
                    return 0;
                } else if (method.getReturnType() != boolean.class) {
                    return null;
                }
                return true;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    private static EGLContext create() {
        return new EGLContext() {
            @Override
            public javax.microedition.khronos.opengles.GL getGL() {
                return null;
            }
        };
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();
}
