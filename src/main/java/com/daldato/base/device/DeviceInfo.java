package com.daldato.base.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Short device and app version strings for log lines.
 */
public class DeviceInfo {
    /** "versionName_versionCode" of this app, or "unknown". */
    public static String getVersionInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /** "manufacturer_model_sdk". */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }
}
