/*
 * Finds the package name of the foreground app. On API 21 and up it scans /proc: each numeric
 * process directory has its uid read from cgroup and its name from cmdline, then passes a set of
 * filters, and the process with the lowest oom_score among the survivors wins. Below API 21 it
 * takes the top activity of the first running task. The package manager, the activity manager and
 * the launcher package list are cached in static fields on first use.
 */
package com.duapps.gifmaker.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.briromex.base.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RunningAppUtils {

    private static PackageManager packageManager;
    private static ActivityManager activityManager;
    /**
     * Launcher packages, resolved by isHomeApp. This stays null if no launcher resolves, in which
     * case the query runs again on each call.
     */
    private static List<String> homePackages;

    private static void initActivityManager(Context context) {
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    private static void initPackageManager(Context context) {
        if (packageManager == null) {
            packageManager = context.getApplicationContext().getPackageManager();
        }
    }

    public static String getForegroundPackage(Context context) {
        initPackageManager(context);
        if (Build.VERSION.SDK_INT >= 21) {
            return findForegroundProcessPackage(context);
        }

        initActivityManager(context);
        // getRunningTasks lists the most recent task first, so the first entry with a top activity
        // gives the foreground package.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(50);
        if (taskInfo != null) {
            for (ActivityManager.RunningTaskInfo info : taskInfo) {
                if (null == info) {
                    continue;
                }
                if (info.topActivity == null) {
                    continue;
                }
                return info.topActivity.getPackageName();
            }
        }
        return null;
    }

    public static String findForegroundProcessPackage(Context context) {
        File[] files = new File("/proc").listFiles();
        String pkg = null;
        int oom_score = Integer.MAX_VALUE;
        // listFiles gives null when /proc cannot be listed; this path returns an empty string,
        // while finding no qualifying process returns null.
        if (files == null) {//系统异常
            Logger.error("RunningInfoUtils", "the proc directory is not exist or empty");
            return "";
        }
        for (File file : files) {
            if (!file.isDirectory()) {
                continue;
            }
            int pid;
            try {
                // Only directories named by a number are processes; entries such as self are
                // skipped here.
                pid = Integer.parseInt(file.getName());
            } catch (NumberFormatException e) {
                continue;
            }
            try {
                int uid = getUidFromCgroup(pid);
                if (uid == -1) {
                    continue;
                }

                String packageName = getProcessName(pid);
                // System uids from 1000 to 1038 are skipped unless the process is a launcher.
                if (uid >= 1000 && uid <= 1038 && !isHomeApp(context, packageName)) {
                    continue;
                }
                // Reduces the uid to an app id by removing 10000 and then each per-user offset of
                // 100000. For example, uid 1010123 gives 123 and uid 10045 gives 45, while uid
                // 2000 gives -8000 and is skipped unless it belongs to a launcher.
                uid = uid - 10000;
                while (uid > 100000) {
                    uid = uid - 100000;
                }
                if (uid < 0 && !isHomeApp(context, packageName)) {
                    continue;
                }
                // A process name containing a colon marks a secondary process of an app, so such
                // processes are skipped, as is systemui.
                if (packageName.contains("com.android.systemui") || packageName.contains(":")) {
                    continue;
                }
                // When oom_score_adj can be read, only an adjustment of exactly 0 passes; when it
                // cannot be read, this check is skipped.
                File oomscoreFile = new File(String.format("/proc/%d/oom_score_adj", pid));
                if (oomscoreFile.canRead()) {
                    int adj = Integer.parseInt(readTextFile(oomscoreFile.getAbsolutePath()).replace("\n", ""));
                    if (adj != 0) {
                        continue;
                    }
                }
                // Packages with no launch intent are dropped unless they are launchers.
                if (packageManager.getLaunchIntentForPackage(packageName) == null &&
                        !isHomeApp(context, packageName)) {
                    continue;
                }
                // getOomScore gives -1 for a score it cannot parse, and -1 is lower than any score
                // it can parse.
                int o = getOomScore(pid);
                if (o < oom_score) {
                    oom_score = o;
                    pkg = packageName;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return pkg;
    }

    private static String getProcessName(int pid) throws IOException {
        // cmdline separates its arguments with zero bytes, and readTextFile stops at the first
        // one, so only the process name comes back.
        String filename = String.format("/proc/%d/cmdline", pid);
        String s = readTextFile(filename);
        return s.replace("\n", "");
    }

    private static int getOomScore(int pid) throws IOException {
        String filename = String.format("/proc/%d/oom_score", pid);
        String oomScore = readTextFile(filename).replace("\n", "");
        int o = -1;
        try {
            o = Integer.parseInt(oomScore);
        } catch (NumberFormatException e) {
            //ignore
        }
        return o;
    }

    /**
     * read the target uid from the cgroup file, then get the correct activity uid
     *
     * @return uid value, or -1 if none was found
     */
    private static int getUidFromCgroup(int pid) throws IOException {
        // Each line has the form id:controller:path, and the paths of the cpu and cpuacct
        // controllers are kept. For example, "3:cpuacct:/uid_10045/pid_1234" gives the cpuacct
        // path "/uid_10045/pid_1234"; that path ends with pid 1234, and its second "/" part gives
        // uid 10045.
        String filename = String.format("/proc/%d/cgroup", pid);
        String s = readTextFile(filename);
        String[] values = s.split("\n");
        String cpu = "";
        String cpuacct = "";
        for (String line : values) {
            String[] c = line.split(":");
            if (c != null && c.length > 2) {
                if (TextUtils.equals("cpu", c[1])) {
                    cpu = c[2];
                } else if (TextUtils.equals("cpuacct", c[1])) {
                    cpuacct = c[2];
                }
            }
        }

        // processes in the bg_non_interactive cpu group are skipped
        if (!TextUtils.isEmpty(cpu) && !cpu.endsWith("bg_non_interactive")) {
            // The cpuacct path must end with this pid, so only per-uid, per-pid layouts yield a
            // uid; any other layout gives -1.
            if (!TextUtils.isEmpty(cpuacct) && cpuacct.endsWith(Integer.toString(pid))) {
                String[] splits = cpuacct.split("/");
                if (splits != null && splits.length > 1) {
                    try {
                        return Integer.parseInt(splits[1].replace("uid_", ""));
                    } catch (NumberFormatException e) {
                        //ignore
                    }
                }

            }
        }
        return -1;
    }

    private static boolean isHomeApp(Context context, String packageName) {
        initPackageManager(context);
        // cache the launcher
        if (homePackages == null) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> launchers = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (launchers.size() > 0) {
                homePackages = new ArrayList<>();
                for (ResolveInfo homeApp : launchers) {
                    homePackages.add(homeApp.activityInfo.packageName);
                    Logger.info("RunningInfoUtils", "[isHomeApp] Home packageName is " + homeApp.activityInfo.packageName);
                }
            }
        }
        // Returns false when no launcher resolved.
        return homePackages != null && homePackages.size() > 0 ? homePackages.contains(packageName) : false;
    }

    private static String readTextFile(String absolutePath) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedInputStream f = new BufferedInputStream(new FileInputStream(absolutePath));
        // value > 0 ends the loop both at end of stream (-1) and at a zero byte. Any byte above
        // 127 throws, so the caller skips the file.
        try {
            for (int value = f.read(); value > 0; value = f.read()) {
                if (!isAsciiChar(value)) {
                    throw new IOException("non-ASCII byte in " + absolutePath);
                }
                sb.append((char) value);
            }
        } finally {
            f.close();
        }
        return sb.toString();
    }

    private static boolean isAsciiChar(int value) {
        return value >= 0 && value <= 127;
    }
}
