/*
 * Stand-in for the interstitial statistics of the vendor ad SDK (com.duapps.ad, not served
 * anywhere); goes the way of AdStats.
 */
package com.duapps.ad.stats;

import android.content.Context;

public final class InterstitialStats {
    private InterstitialStats() {}

    public static void reportShow(Context context, int sid) {
        AdStats.report(context, "is_show", sid, null, 0);
    }

    public static void reportClose(Context context, int sid) {
        AdStats.report(context, "is_close", sid, null, 0);
    }

    public static void reportClick(Context context, int sid) {
        AdStats.report(context, "is_click", sid, null, 0);
    }
}
