/*
 * Stand-in for the statistics of the vendor ad SDK (com.duapps.ad, not served anywhere): each
 * report goes to the stats client as category "ad".
 */
package com.duapps.ad.stats;

import android.content.Context;

import com.daldato.dxservice.core.StatsClient;

import org.json.JSONObject;

public final class AdStats {
    private AdStats() {}

    public static void reportLoadResult(Context context, int sid, int code, long elapsedMs) {
        report(context, "load", sid, String.valueOf(code), elapsedMs);
    }

    public static void reportFetchResult(Context context, String result, int sid) {
        report(context, "fetch", sid, result, 0);
    }

    static void report(Context context, String action, int sid, String value, long elapsedMs) {
        try {
            StatsClient.getInstance(context).report("ad", 0, new JSONObject().put("action", action)
                    .put("sid", sid).put("val", value).put("ms", elapsedMs));
        } catch (Exception ignored) {
        }
    }
}
