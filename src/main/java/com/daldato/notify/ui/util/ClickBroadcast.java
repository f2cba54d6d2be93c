/*
 * Sends an in-process local broadcast asking a click handler to act on a notification's package
 * and URL, tagged "tsplash". When no package is given, "splash." plus the notification id is used
 * instead, so the pkg extra is never empty.
 */
package com.daldato.notify.ui.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daldato.common.notify.NotifyRegistry;

public final class ClickBroadcast {

    public static void sendClickBroadcast(String notifyId, String pkg, String url) {
        if (TextUtils.isEmpty(pkg)) {
            pkg = "splash." + notifyId;
        }
        Context context = NotifyRegistry.getContext();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.daldato.action.ACTION_TOOLBOX_HANDLE_CLICK");
        intent.putExtra("pkg", pkg);
        intent.putExtra("tag", "tsplash");
        intent.putExtra("url", url);
        manager.sendBroadcast(intent);
    }
}
