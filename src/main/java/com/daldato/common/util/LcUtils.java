/*
 * Reads the channel code from the app's manifest meta-data, trying "LC" before "CHANNEL"; a failed
 * package lookup is logged and, like missing keys or no meta-data at all, gives "GP".
 */
package com.daldato.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The "lc" channel code of this build: manifest meta-data "LC", else "CHANNEL", else "GP".
 */
public class LcUtils {
    public static String getLc(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object lc = info.metaData.get("LC");
                if (lc == null) {
                    lc = info.metaData.get("CHANNEL");
                }
                if (lc != null) {
                    // String.valueOf also handles meta-data that is not a string, so an integer
                    // value 5 comes back as "5".
                    return String.valueOf(lc);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("LcUtils: " + e.getMessage());
        }
        return "GP";
    }
}
