/*
 * Package-manager helpers: launching another app, checking whether a package is installed, reading
 * this app's version code, install and update times, app label and CHANNEL meta-data, and opening
 * a store link. A missing package is mostly logged and turned into false, 0 or null. The channel
 * is cached in a static field after the first successful read. openInMarket falls back to
 * openInPlayStore, which throws SimpleException when no activity can handle the link.
 */
package com.duapps.screen.recorder.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.briromex.base.log.Logger;

import java.util.List;

public class PackageUtils {

    private static String channel;

    /**
     * Starts the package's launcher intent. NEW_TASK is set because the context may not be an
     * Activity. Returns false when the package has no launcher intent or the start throws.
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean success = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            installed = info != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns 0 when this app's own package info cannot be found.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("PackageUtils", e);
        }
        return versionCode;
    }

    public static String getAppLabel(Context context, String packageName) {
        String label = null;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            label = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("PackageUtils", e);
        }
        return label;
    }

    /**
     * Reads CHANNEL from the application meta-data once and keeps it in the static field. A
     * missing key falls back to GP and is logged. A NameNotFoundException returns null without
     * caching, so the next call tries the lookup again.
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                channel = appInfo.metaData.getString("CHANNEL");
                if (channel == null) {
                    channel = "GP";
                    Logger.error("PackageUtils", "Make sure set CHANNEL meta-data in AndroidManifest.xml.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            return channel;
        }
        return channel;
    }

    /**
     * If the lookup fails, pi stays null. The assert acts only when assertions are enabled;
     * otherwise the field read below throws NullPointerException.
     */
    public static long getFirstInstallTime(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        assert pi != null;
        @SuppressWarnings("UnnecessaryLocalVariable")
        long l = pi.firstInstallTime;
        return l;
    }

    public static long getLastUpdateTime(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        assert pi != null;
        @SuppressWarnings("UnnecessaryLocalVariable")
        long l = pi.lastUpdateTime;
        return l;
    }

    /**
     * First pins the intent to the com.android.vending package. If that start throws for any
     * reason, openInPlayStore retries without a fixed package.
     */
    public static void openInMarket(Context context, String url) throws SimpleException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openInPlayStore(context, url);
        }
    }

    public static void openInPlayStore(Context context, String url) throws SimpleException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        ResolveInfo info = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            throw new SimpleException("no play");
        } else {
            // A resolved activity from the android package means several handlers match and the
            // system picker came back. The first matching activity from the query is taken
            // instead, so the link opens without a chooser.
            if ("android".equals(info.activityInfo.packageName)) {
                List<ResolveInfo> all = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                intent.setPackage(all.get(0).activityInfo.packageName);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                throw new SimpleException("No Activity found to handle Intent");
            }
        }
    }

}
