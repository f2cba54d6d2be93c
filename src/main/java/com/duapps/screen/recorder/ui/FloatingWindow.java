/*
 * Base class for overlay windows added directly through WindowManager. The constructor builds
 * layout params via the overridable createLayoutParams and wraps the content in a BackKeyFrame;
 * subclasses must call setContentView before show(). show() clamps the position to the screen,
 * then either updates the existing window or adds a new one and fires onShown; dismiss() removes
 * the window and fires onHidden. The static helpers choose TYPE_SYSTEM_ALERT or TYPE_TOAST from
 * the SDK level, ROM checks and overlay-permission probes, and CommonDialog uses the same choice.
 */
package com.duapps.screen.recorder.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.crabsdk.CrabSDK;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.briromex.base.log.Logger;

/**
 * 功能窗口基类
 */
public abstract class FloatingWindow {

    private static final String TAG = "FloatingWindow";

    /**
     * Public and mutable; changes to the position or size reach the screen on the next show(),
     * which calls updateViewLayout when the window is already showing.
     */
    public WindowManager.LayoutParams params;
    private final WindowManager windowManager;
    public final Context context;
    private boolean showing = false;
    public ViewGroup contentView;
    /**
     * Inset kept from each screen edge when the position is clamped; getMargin, getInset and
     * getPadding all return this value.
     */
    private int margin = 0;

    private BackKeyListener backKeyListener;

    public FloatingWindow(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = createLayoutParams();
        // Placing the content inside a BackKeyFrame lets back key releases reach backKeyListener.
        contentView = new BackKeyFrame(this.context);
    }

    /**
     * Removes any earlier child, so the frame holds at most one view; show() requires it to hold
     * exactly one.
     */
    public void setContentView(View v) {
        contentView.removeAllViews();
        contentView.addView(v);
    }


    public View getContentView() {
        return contentView;
    }

    public int getX() {
        return params.x;
    }

    public int getY() {
        return params.y;
    }

    public void setX(int x) {
        // Clamps x to the range [margin, screenWidth - margin - width]. For example, with a screen
        // width of 1080, margin 0 and width 200, x = 1000 becomes min(880, 1000) = 880.
        params.x = Math.min(DeviceUtils.getScreenWidth(context) - margin - getWidth(), Math.max(margin, x));
    }

    public void setY(int y) {
        params.y = Math.min(DeviceUtils.getScreenHeight(context) - margin - getHeight(), Math.max(margin, y));
    }

    public void setGravity(int gravity) {
        params.gravity = gravity;
    }

    public int getMargin() {
        return margin;
    }

    public int getInset() {
        return margin;
    }

    public int getMaxX() {
        return WindowUtils.getScreenWidth(context) - margin;
    }

    public int getMaxY() {
        return WindowUtils.getScreenHeight(context) - margin;
    }

    public void setWidth(int width) {
        params.width = width;
    }

    public void setHeight(int height) {
        params.height = height;
    }

    /**
     * Stores the raw coordinates and shows the window; show() clamps them, so out-of-range values
     * are pulled back onto the screen.
     */
    public void setPosition(int x, int y) {
        params.x = x;
        params.y = y;
        show();
    }

    public int getPadding() {
        return margin;
    }

    public void show() {
        Logger.info(TAG, "show now: " + showing);
        params.x = Math.min(DeviceUtils.getScreenWidth(context) - margin - getWidth(), Math.max(margin, params.x));
        params.y = Math.min(DeviceUtils.getScreenHeight(context) - margin - getHeight(), Math.max(margin, params.y));

        if (showing) {
            try {
                windowManager.updateViewLayout(contentView, params);
            } catch (Exception e) {
                Logger.error(TAG, "window update position failed: " + e.getMessage());
            }
        } else {
            // Adding a window with an empty frame is rejected with IllegalStateException, so
            // setContentView must be called first.
            if (contentView.getChildCount() == 0) {
                throw new IllegalStateException("mContent can't be null, Please call setContentView(View v)");
            }
            // The showing flag and onShown change only after addView succeeds. A BadTokenException
            // is logged and leaves the window marked as not showing, while any other exception
            // propagates to the caller.
            try {
                windowManager.addView(contentView, params);
                showing = true;
                onShown();
                GifReport.reportStart();
            } catch (WindowManager.BadTokenException e) {
                Logger.info(TAG, "window add failed: " + e.getMessage());
            }
        }
    }

    /**
     * Subclasses that override this should call super to keep the screen report and the CrabSDK
     * resume call.
     */
    protected void onShown() {
        GifReport.screenView(getName());
        CrabSDK.onResume(context);
    }

    /**
     * Name passed to GifReport.screenView each time the window is shown.
     */
    protected abstract String getName();

    public void dismiss() {
        Logger.info(TAG, "dismiss now: " + showing);
        // The flag is cleared only after removeView succeeds, so a BadTokenException leaves the
        // window marked as showing.
        if (showing) {
            try {
                windowManager.removeView(contentView);
                showing = false;
                onHidden();
            } catch (WindowManager.BadTokenException e) {
                Logger.warn(TAG, "removeView error: " + e.getMessage());
            }
        }
    }

    protected void onHidden() {
        CrabSDK.onPause(context);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own fields are
     * initialized.
     */
    protected WindowManager.LayoutParams createLayoutParams() {
        return createDefaultParams();
    }

    private WindowManager.LayoutParams createDefaultParams() {
        int type = getWindowType(context);
        // The default window is 200 by 200 px, not touch-modal and not focusable, so outside
        // touches pass to the windows below and the window gets no key events unless a subclass
        // changes these flags.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                200,
                200,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Replaces the TRANSLUCENT format passed to the constructor.
        params.format = PixelFormat.RGBA_8888;
        // LEFT|TOP gravity makes x and y offsets from the top-left corner, which is what the
        // clamping in setX, setY and show assumes.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.windowAnimations = 0;
        return params;
    }

    public int getWidth() {
        return params.width;
    }

    public int getHeight() {
        return params.height;
    }

    /**
     * Returns true when the window would use TYPE_SYSTEM_ALERT while the overlay check reports false.
     */
    public static boolean needsOverlayPermission(Context context) {
        // msg only gathers error tags for logging; if canDrawOverlays throws, overlay stays false
        // and counts as no permission.
        String msg = null;
        boolean overlay = false;
        boolean overlay2 = false;
        boolean hide = false;
        try {
            overlay = DeviceUtils.canDrawOverlays(context);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            msg = "_drawoverlay error";
        }

        try {
            overlay2 = DeviceUtils.isOverlayPermissionGranted(context);
        } catch (Exception e) {
            Logger.logException(TAG, e);
            msg += "_toast error";
        }

        logPermissionState(overlay, overlay2, msg);

        // In check mode, pre-M MIUI returns TYPE_SYSTEM_ALERT without probing canDrawOverlays. On
        // API 25 and later the type is always TYPE_SYSTEM_ALERT, so the result comes down to the
        // overlay probe alone.
        int windowType = resolveWindowType(context, WINDOW_CHECK);

        // Only a TYPE_SYSTEM_ALERT choice can need permission here; when the type resolves to
        // TYPE_TOAST the method returns false.
        if (windowType == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT && !overlay) {
            hide = true;
        }
        return hide;
    }

    private static void logPermissionState(boolean overlay, boolean overlay2, String msg) {
    }

    public static int getWindowType(Context context) {
        return resolveWindowType(context, WINDOW_SHOW);
    }

    /**
     * WINDOW_CHECK short-circuits the pre-M MIUI branch of resolveWindowType, while WINDOW_SHOW
     * probes canDrawOverlays there.
     */
    private static final int WINDOW_CHECK = 0;
    private static final int WINDOW_SHOW = 1;

    /**
     * API 25 and up always gets TYPE_SYSTEM_ALERT. API 23–24 gets it on MIUI or Flyme; otherwise
     * it gets TYPE_TOAST when isOverlayPermissionGranted is true. Below API 23, MIUI in show mode
     * gets TYPE_SYSTEM_ALERT if canDrawOverlays is true, and every other case falls back to the
     * same granted check.
     */
    private static int resolveWindowType(Context context, int mode) {
        boolean overlay2 = false;
        int type;
        try {
            overlay2 = DeviceUtils.isOverlayPermissionGranted(context);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (DeviceUtils.isMiui() || DeviceUtils.isFlyme()) {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            } else {
                // For example, API 24 on a device that is neither MIUI nor Flyme, with
                // isOverlayPermissionGranted true, resolves to TYPE_TOAST.
                type = overlay2 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        } else {
            if (DeviceUtils.isMiui()) {
                // In check mode, pre-M MIUI counts as TYPE_SYSTEM_ALERT, so
                // needsOverlayPermission() returns true whenever its overlay probe is false.
                if (mode == WINDOW_CHECK) {
                    return WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                boolean overlay = false;
                try {
                    overlay = DeviceUtils.canDrawOverlays(context);
                } catch (Exception e) {
                    Logger.logException(TAG, e);
                }
                if (overlay) {
                    type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    type = overlay2 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
            } else {
                type = overlay2 ? WindowManager.LayoutParams.TYPE_TOAST : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
        }
        return type;
    }

    public interface BackKeyListener {

        void onBackPressed();
    }

    /**
     * A back ACTION_UP with a listener set is consumed and calls onBackPressed; every other event,
     * including the back ACTION_DOWN, goes through normal dispatch, so one press gives one
     * callback.
     */
    private class BackKeyFrame extends FrameLayout {

        public BackKeyFrame(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result = true;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backKeyListener != null) {
                backKeyListener.onBackPressed();
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }
    }
}
