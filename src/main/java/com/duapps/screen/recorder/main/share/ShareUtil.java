/*
 * Sends a video, one or more images, or a text to a chosen target app by launching an explicit
 * ACTION_SEND or ACTION_SEND_MULTIPLE intent. Files are passed as file URIs built from their
 * paths. Each launch runs in a new task, and a missing activity is caught and logged rather than
 * thrown, so callers carry on as if the share was sent.
 */
package com.duapps.screen.recorder.main.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.crabsdk.R;
import com.briromex.base.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    public static void shareVideo(Context context, ShareTarget target, String path) {
        final String TAG = "ShareUtil";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The intent names the exact activity from the share grid, so the system chooser is not
        // shown.
        shareIntent.setComponent(new ComponentName(target.packageName, target.activityName));
        shareIntent.setType("video/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Resources resources = context.getResources();
        String appName = resources.getString(R.string.app_name);
        String content = resources.getString(com.duappsi.gif.emoji.gifmaster.R.string.durec_share_video_content, appName);
        // One listed package gets the share text as the subject and the bare app name as the text;
        // every other target gets the share text as the text.
        if (TextUtils.equals(target.packageName, "com.google.android.youtube")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, content);
            shareIntent.putExtra(Intent.EXTRA_TEXT, appName);
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        }
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(TAG, e);
        }

    }

    /**
     * Delegates to shareImages with a one-item list, so it follows the same target and
     * single-stream rules.
     */
    public static void shareImage(Context context, ShareTarget target, String path) {
        ArrayList<String> paths = new ArrayList<>(1);
        paths.add(path);
        shareImages(context, target, paths);
    }

    public static void shareImages(Context context, ShareTarget target, List<String> paths) {
        final String TAG = "ShareUtil";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // Without an activity name the intent is limited to the package only, leaving the choice
        // of its receiving activity to the system.
        if (target.activityName == null) {
            shareIntent.setPackage(target.packageName);
        } else {
            shareIntent.setComponent(new ComponentName(target.packageName, target.activityName));
        }
        shareIntent.setType("image/*");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // One path, or a package name containing the listed text, sends only the first path by
        // ACTION_SEND; for example, three paths to that package share just the first. Paths must
        // not be empty, since the first item is always read.
        if (paths.size() == 1 || target.packageName.contains("com.twitter.android")) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(paths.get(0))));
        } else {
            // Several paths switch the action to ACTION_SEND_MULTIPLE and pass every path as a
            // list of file URIs under EXTRA_STREAM.
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (String item : paths) {
                uris.add(Uri.fromFile(new File(item)));
            }
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Despite the parameter name, the string is sent as the shared text itself, not read from a
     * file.
     */
    public static void shareText(Context context, ShareTarget target, String path) {
        final String TAG = "ShareUtil";
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setComponent(new ComponentName(target.packageName, target.activityName));
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, path);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(TAG, e);
        }
    }
}
