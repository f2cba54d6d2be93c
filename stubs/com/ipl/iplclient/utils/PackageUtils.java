// Stand-in for the IPL attribution SDK (com.ipl.iplclient, not public): package helpers.
package com.ipl.iplclient.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    /**
     * A new user installed this version fresh: the first install time equals the last update
     * time. An update over an older version does not count.
     */
    public static boolean isNewUser(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
