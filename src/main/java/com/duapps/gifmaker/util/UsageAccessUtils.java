/*
 * Lists which packages or activity classes came to the foreground within a time window by reading
 * the system usage-event log, and checks whether the app holds the usage-access app-op. Both list
 * methods share one lazily created UsageStatsManager. They add one entry per MOVE_TO_FOREGROUND
 * event, so a name appears once each time it came forward, in event order, with repeats kept.
 */
package com.duapps.gifmaker.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.briromex.base.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@TargetApi(21)
public class UsageAccessUtils {
    /**
     * Created from the application context by the first list query and kept for the life of the
     * process.
     */
    private static UsageStatsManager usageStatsManager;

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode;
        boolean hasPermission;
        try {
            // Only MODE_ALLOWED counts; any other mode, or any Throwable from the check, gives
            // false.
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), context.getPackageName());
            hasPermission = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (Throwable t) {
            t.printStackTrace();
            hasPermission = false;
        }
        return hasPermission;
    }

    /**
     * period is in milliseconds counted back from now, so 60000 covers the last minute. Being an
     * int, it allows at most about 24.8 days.
     */
    public static List<String> getPackagesUsedWithin(Context context, int period) {
        long currentTime = System.currentTimeMillis();
        return getPackagesUsedBetween(context, currentTime - period, currentTime);
    }

    public static List<String> getPackagesUsedBetween(Context context, long start, long end) {
        initUsageStatsManager(context);

        UsageEvents events = usageStatsManager.queryEvents(start, end);
        // One Event object is refilled in place by each getNextEvent call.
        UsageEvents.Event event = new UsageEvents.Event();
        List<String> apps = new ArrayList<>();
        int eventType;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            eventType = event.getEventType();
            if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {//move to foreground
                apps.add(event.getPackageName());
            }
            Logger.info("UsageAccessUtils", "event type:" + eventType + ", package:" + event.getPackageName()
                    + ", className:" + event.getClassName() + ",timeStamp: " + new Date(event.getTimeStamp()).toGMTString());
        }
        return apps;
    }

    /**
     * Runs the same scan as getPackagesUsedBetween over the last period milliseconds, but collects
     * activity class names instead of packages.
     */
    public static List<String> getClassNamesUsedWithin(Context context, int period) {
        initUsageStatsManager(context);

        long currentTime = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(currentTime - period, currentTime);
        UsageEvents.Event event = new UsageEvents.Event();
        List<String> classNames = new ArrayList<>();
        int eventType;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            eventType = event.getEventType();
            if (eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {//move to foreground
                classNames.add(event.getClassName());
            }
            Logger.info("UsageAccessUtils", "event type:" + eventType + ", package:" + event.getPackageName()
                    + ", className:" + event.getClassName() + ",timeStamp: " + new Date(event.getTimeStamp()).toGMTString());
        }
        return classNames;
    }


    private static void initUsageStatsManager(Context context) {
        if (usageStatsManager == null) {
            usageStatsManager = (UsageStatsManager) context.getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);
            if (!hasUsageStatsPermission(context)) {
            }
        }
    }
}
