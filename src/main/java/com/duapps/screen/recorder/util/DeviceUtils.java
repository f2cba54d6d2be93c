/*
 * Device and screen helpers: ROM detection from build.prop keys, screen and navigation-bar
 * measurement, overlay-permission checks and the screen that requests it, status-bar collapsing
 * and tinting, and a short vibration. The three ROM checks share the BuildProp singleton and
 * return false when it cannot be loaded. requestOverlayPermission picks its intent from isMiui,
 * isFlyme and isOppo in that order. For isMiui below M it uses getPermissionEditorIntent, which
 * returns the first candidate that some activity resolves. Hidden platform members are reached by
 * reflection, and the resulting exceptions are either swallowed or declared.
 */
package com.duapps.screen.recorder.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.GIFMakerApp;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceUtils {
    private static final String TAG = DeviceUtils.class.getSimpleName();

    /**
     * 是否是MIUI系统
     *
     * @return MIUI true,非MIUI false
     */
    public static boolean isMiui() {
        boolean miuiResult = false;
        try {
            BuildProp properties = BuildProp.getInstance();
            // Only the presence of any one of these three keys matters; their values are never
            // read.
            if (properties.getProperty("ro.miui.ui.version.code", null) != null
                    || properties.getProperty("ro.miui.ui.version.name", null) != null
                    || properties.getProperty("ro.miui.internal.storage", null) != null) {
                miuiResult = true;
            }
        } catch (IOException e) {
            // nothing
        }
        return miuiResult;
    }

    /**
     * 是否是OPPO系统
     *
     * @return OPPO true,非OPPO false
     */
    public static boolean isOppo() {
        boolean oppoResult = false;
        try {
            BuildProp properties = BuildProp.getInstance();
            // A present key returns true regardless of its value.
            if (properties.getProperty("ro.build.version.opporom", null) != null) {
                oppoResult = true;
            } else {
                if (properties.getProperty("ro.build.version.opporom", null) != null &&
                        properties.getProperty("ro.build.version.opporom", null).contains("ColorOS")) {
                    oppoResult = true;
                }
            }
        } catch (IOException e) {
            // nothing
        }
        return oppoResult;
    }

    /**
     * 是否是FLYME系统
     *
     * @return FLYME true,非FLYME false
     */
    public static boolean isFlyme() {
        boolean flymeResult = false;
        try {
            BuildProp properties = BuildProp.getInstance();
            String displayId = properties.getProperty("ro.build.display.id", "");
            // A missing key falls back to the default and is rejected by the isEmpty check;
            // toLowerCase makes the match case-insensitive.
            if (!TextUtils.isEmpty(displayId) && (displayId.contains("flyme") || displayId.toLowerCase().contains("flyme"))) {
                flymeResult = true;
            }
        } catch (IOException e) {
            // nothing
        }
        return flymeResult;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        try {
            // The internal dimen id is read by reflection and then resolved to pixels; any failure
            // leaves the height at 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context 上下文
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the application context's WindowManager, so any Context argument gives the same
        // result.
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @param context 上下文
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }


    /**
     * 获取屏幕像素大小
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = windowManager.getDefaultDisplay();
        Point pointSize = new Point();

        // getSize reports the app-usable area, which getNavigationBarSize compares with
        // getRealScreenSize.
        display.getSize(pointSize);

        return pointSize;
    }

    /**
     * 获取真实屏幕像素大小
     */
    public static Point getRealScreenSize(Context context) {

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point pt = new Point();

        // API 17 and up use getRealSize, API 14 to 16 call the raw-size getters by reflection, and
        // older levels or reflection failures leave the point at (0,0).
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(pt);
        } else if (Build.VERSION.SDK_INT >= 14) {
            try {
                pt.x = (Integer) Display.class.getMethod("getRawWidth")
                        .invoke(display);
                pt.y = (Integer) Display.class.getMethod("getRawHeight")
                        .invoke(display);
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (NoSuchMethodException e) {

            }
        }

        return pt;
    }

    /**
     * 获取虚拟按键尺寸，无虚拟按键则尺寸为0
     */
    public static Point getNavigationBarSize(Context context) {
        Point a = getScreenSize(context);
        Point b = getRealScreenSize(context);
        // A navigation bar shows up as the gap between usable and real size; a gap in x means the
        // bar is at the side.
        if (a.x < b.x) {
            // In both branches x is the bar's length and y its thickness: usable 1920x1080 and
            // real 2016x1080 give (1080, 96).
            return new Point(a.y, b.x - a.x);// 兼容宽屏的虚拟按键
        } else if (a.y < b.y) {
            return new Point(a.x, b.y - a.y);
        } else {
            // Equal sizes give (0,0), as does a real size left at (0,0) on old API levels.
            return new Point();
        }
    }

    public static boolean isOpAllowed(Context context, int appOpsManagerOp) throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        boolean ret;
        // Below KITKAT no app-ops check is made and the op counts as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ret = true;
        } else {
            Object appOpsManager = context.getSystemService(Context.APP_OPS_SERVICE);
            // checkOp(op, uid, package) is found by reflection; any result other than MODE_ALLOWED
            // counts as denied. Outside a binder call, getCallingUid returns this process's uid.
            Method checkOpMethod = appOpsManager.getClass().getMethod("checkOp", int.class, int.class, String.class);
            Object result = checkOpMethod.invoke(appOpsManager,
                    appOpsManagerOp,
                    Binder.getCallingUid(),
                    context.getPackageName());
            ret = (int) result == AppOpsManager.MODE_ALLOWED;
        }
        return ret;
    }

    public static boolean canDrawOverlays(Context context) throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        boolean ret;
        // M and up use the public Settings check, LOLLIPOP to LOLLIPOP_MR1 use an app-op check,
        // and older levels report true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = Settings.canDrawOverlays(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ret = isOpAllowed(context, 24);
        } else {
            ret = true;
        }
        return ret;
    }

    public static boolean isOverlayPermissionGranted(Context context) throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // Same pre-KITKAT true result as isOpAllowed, with op 45 on every level.
        return isOpAllowed(context, 45);
    }

    public static void requestOverlayPermission(Activity activity, int requestCode, String packageName) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + packageName));
        // Branches are tried in order, so only the first match applies; the default settings
        // intent stays when no branch matches or no editor intent resolves.
        if (isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Intent miuiPermissionEditorIntent = getPermissionEditorIntent(packageName, activity);
            if (miuiPermissionEditorIntent != null) {
                intent = miuiPermissionEditorIntent;
            }
        } else if (isFlyme()) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
            intent.putExtra("packageName", packageName);
        } else if (isOppo()) {
            intent = new Intent();
            intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
        }
        // The flag is added to whichever intent was chosen; startActivityForResult throws
        // ActivityNotFoundException when nothing handles it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Candidates are tried from most to least specific, and the first that resolves is returned.
     */
    private static Intent getPermissionEditorIntent(String packageName, Activity activity) {
        Intent intent;
        boolean isResolvable;

        intent = miuiPermissionEditorIntent(packageName);
        isResolvable = isIntentResolvable(intent, activity);
        if (isResolvable) {
            return intent;
        }

        intent = miuiAppPermissionIntent(packageName);
        isResolvable = isIntentResolvable(intent, activity);
        if (isResolvable) {
            return intent;
        }

        intent = miuiAppPermissionIntentWithFlags(packageName);
        isResolvable = isIntentResolvable(intent, activity);
        if (isResolvable) {
            return intent;
        }

        // Other Android
        intent = appDetailsIntent(packageName);
        isResolvable = isIntentResolvable(intent, activity);
        if (isResolvable) {
            return intent;
        }

        // if we are here, no Intent could handle :(
        return null;
    }

    private static Intent miuiPermissionEditorIntent(String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent miuiAppPermissionIntent(String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", packageName);
        return intent;
    }

    /**
     * Same target as miuiAppPermissionIntent, with NEW_TASK set.
     */
    private static Intent miuiAppPermissionIntentWithFlags(String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", packageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent appDetailsIntent(String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static boolean isIntentResolvable(Intent intent, Context context) {
        // A null intent counts as unresolvable; only activities matching MATCH_DEFAULT_ONLY count.
        return intent != null && context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    public static void collapseStatusBar(Context c) {
        try {
            Object statusBarService = c.getSystemService("statusbar");
            Method collapse;
            // The method is named collapse up to API 16 and collapsePanels after; any reflection
            // failure is logged and ignored.
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * 将状态栏设置为透明,并适当调整部分内容,避免被状态栏遮挡
     */
    public static void makeStatusBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        ViewGroup rootView = (ViewGroup) window.getDecorView();
        if (rootView == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        ViewGroup contentView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        int statusBarHeight = getStatusBarHeight((Context) activity);
        // The content's first child is pushed down by the status bar height. A tinted view of that
        // height then goes at index 0 of the decor view to fill the gap.
        View mContent = contentView.getChildAt(0);
        if (mContent != null) {
            ViewCompat.setFitsSystemWindows(mContent, false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mContent.getLayoutParams();
            // The margin is added, not set, so a second call pushes the content down again.
            params.topMargin += statusBarHeight;
            mContent.setLayoutParams(params);
        }
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(activity.getResources().getColor(R.color.dugif_colorPrimary_normal));
        rootView.addView(statusBarView, 0);
    }

    /**
     * 设备短振动一次
     */
    public static void vibrateShort() {
        Vibrator vibrator = (Vibrator) GIFMakerApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
        // The delayed VibrateCancelTask stops any vibration still running once the 100 ms have
        // passed.
        DelayedTaskHelper.postDelayed(new VibrateCancelTask(vibrator), 100);
    }

    public static boolean isSamsung() {
        Logger.info(TAG, "manufacturer = " + Build.MANUFACTURER);
        // toLowerCase makes the manufacturer match case-insensitive.
        return Build.MANUFACTURER.toLowerCase().contains("samsung");
    }
}
