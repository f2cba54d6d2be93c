/*
 * Finds apps that can receive a GIF through ACTION_SEND and launches the chosen one with the
 * files. queryShareTargets resolves matching activities, describes each as a ShareTarget, gives
 * four well-known messaging and social packages fixed priorities and sorts the rest behind them by
 * last use. filterTargets narrows such a list to the exact share activities of those four apps.
 * sendGif builds an explicit intent for one target carrying one or more file URIs.
 */
package com.duapps.giffeed.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.duapps.giffeed.api.GifFeedPrefs;
import com.duapps.giffeed.util.DuLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询可分享app列表及发送分享
 */
public class ShareHelper {
    /**
     * 查询可分享app列表
     *
     * @param context 上下文
     * @return 可分享app列表
     */
    public static List<ShareTarget> queryShareTargets(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("image/gif");
        PackageManager pm = context.getApplicationContext().getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent, 0);
        List<ShareTarget> results = new ArrayList<ShareTarget>();
        ShareTarget target;
        // Every resolved activity becomes a target, so one app with several share activities
        // appears once per activity.
        for (ResolveInfo resloveInfo : resolves) {
            target = new ShareTarget();
            target.packageName = resloveInfo.activityInfo.packageName;
            target.className = resloveInfo.activityInfo.name;
            target.label = resloveInfo.loadLabel(pm).toString();
            target.appLabel = getAppLabel(context, resloveInfo.activityInfo.packageName);
            target.icon = resloveInfo.loadIcon(pm);
            // Last-use time is read by activity class name, the same key ShareDialog writes after
            // a share.
            target.lastUsed = GifFeedPrefs.getLastUseTime(context, resloveInfo.activityInfo.name);
            results.add(target);
            //设置显示优先级
            switch (target.packageName) {
                case PACKAGE_WHATS_APP:
                    target.priority = 0;
                    break;
                case PACKAGE_MESSENGER:
                    target.priority = 1;
                    break;
                case PACKAGE_TWITTER:
                    target.priority = 2;
                    break;
                case PACKAGE_FACEBOOK:
                    target.priority = 3;
                    break;
                default:
                    target.priority = 4;
                    break;
            }
        }
        // Sorts by ShareTarget.compareTo: ascending priority, then most recently used first within
        // a priority. For example, two priority-4 apps last used at 500 and 900 come out as 900,
        // then 500.
        Collections.sort(results);
        return results;
    }

    private static final String PACKAGE_WHATS_APP = "com.whatsapp";
    private static final String CLASS_WHATS_APP_CONTACT_PICKER = "com.whatsapp.ContactPicker";

    private static final String PACKAGE_FACEBOOK = "com.facebook.katana";
    private static final String CLASS_FACEBOOK_SHARE = "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias";
    private static final String PACKAGE_TWITTER = "com.twitter.android";
    private static final String CLASS_TWITTER_COMPOSER = "com.twitter.android.composer.ComposerShareActivity";
    private static final String PACKAGE_MESSENGER = "com.facebook.orca";
    private static final String CLASS_MESSENGER = "com.facebook.messenger.intents.ShareIntentHandler";

    /**
     * 判断是否是whatsApp
     *
     * @param t 分享对象
     * @return 是 : true
     */
    private static boolean isWhatsAppPicker(ShareTarget t) {
        // Needs both package and class to match, so other share activities of the same app are
        // excluded; a null target gives false.
        return (t != null && t.packageName.equals(PACKAGE_WHATS_APP) && t.className.equals
                (CLASS_WHATS_APP_CONTACT_PICKER));
    }

    /**
     * 判断是否是facebooK
     *
     * @param t 分享对象
     * @return 是 : true
     */
    private static boolean isFacebookShare(ShareTarget t) {
        return (t != null && t.packageName.equals(PACKAGE_FACEBOOK) && t.className.equals(CLASS_FACEBOOK_SHARE));
    }

    /**
     * 判断是否是twitter
     *
     * @param t 分享对象
     * @return 是 : true
     */
    private static boolean isTwitterComposer(ShareTarget t) {
        return (t != null && t.packageName.equals(PACKAGE_TWITTER) && t.className.equals(CLASS_TWITTER_COMPOSER));
    }

    /**
     * 判断是否是MESSENGER
     *
     * @param t 分享对象
     * @return 是 : true
     */
    private static boolean isMessengerShare(ShareTarget t) {
        return (t != null && t.packageName.equals(PACKAGE_MESSENGER) && t.className.equals(CLASS_MESSENGER));
    }

    /**
     * 过滤分享对象
     *
     * @param targets 分享对象集合
     * @return 过滤后的分享对象
     */
    public static List<ShareTarget> filterTargets(List<ShareTarget> targets) {
        // Returns an empty list for null or empty input, as when nothing matches. The input order
        // is kept.
        if (targets == null || targets.isEmpty()) {
            return new ArrayList<>();
        }
        List<ShareTarget> shareTargets = new ArrayList<>();
        ShareTarget target;
        for (int i = 0; i < targets.size(); i++) {
            target = targets.get(i);
            if (isWhatsAppPicker(target) || isMessengerShare(target) || isTwitterComposer(target) || isFacebookShare
                    (target)) {
                shareTargets.add(target);
            }
        }
        return shareTargets;
    }


    /**
     * 查询app label
     *
     * @param context     上下文
     * @param packageName 包名
     * @return app label
     */
    private static String getAppLabel(Context context, String packageName) {
        // Returns null, after logging the exception, when the package is not installed.
        String label = null;
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            label = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            DuLog.exception("ShareWindow", e);
        }
        return label;
    }

    /**
     * 发送分享请求
     *
     * @param context     上下文
     * @param target      分享对象
     * @param filePathSet 分享gif文件路径
     */
    public static void sendGif(Context context, ShareTarget target, List<String> filePathSet) {
        // The action starts as single SEND and is switched below only for multiple files.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setComponent(new ComponentName(target.packageName, target.className));
        intent.setType("image/gif");
        // NEW_TASK lets the activity be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Multiple files go as a SEND_MULTIPLE URI list, except for any package containing the
        // Twitter name, which gets only the first path: three paths to Twitter send just the
        // first. An empty list takes the multiple branch with no URIs unless the target is
        // Twitter.
        if (filePathSet.size() != 1 && !target.packageName.contains(PACKAGE_TWITTER)) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Parcelable> files = new ArrayList<>();
            for (String path : filePathSet) {
                files.add(Uri.fromFile(new File(path)));
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePathSet.get(0))));
        }
        // A missing target activity is logged and swallowed, so callers such as
        // ShareDialog.shareTo still record the use and dismiss.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            DuLog.exception("Share", ex);
        }
    }
}
