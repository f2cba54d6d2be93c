/*
 * Stand-in for the vendor "dxservice" feedback sender (not served anywhere). Posts the feedback as
 * a form to the "feedback" URL from StatsConfig; false when no URL is set or the post fails, so
 * the caller keeps the message for a later try.
 */
package com.daldato.dxservice.core;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public final class FeedbackSender {
    private FeedbackSender() {}

    public static boolean send(Context context, String app, String version, String message, JSONObject extra) {
        Uri.Builder form = new Uri.Builder().appendQueryParameter("pkg", context.getPackageName())
                .appendQueryParameter("app", app).appendQueryParameter("version", version)
                .appendQueryParameter("message", message);
        if (extra != null) form.appendQueryParameter("extra", extra.toString());
        return StatsConfig.post("feedback", "application/x-www-form-urlencoded", form.build().getEncodedQuery());
    }
}
