/*
 * Turns feed events into analytics reports and sends each one twice. The first copy goes to
 * StatsReporter under the event name "gif_feed_sdk"; the second goes to the reporter registered
 * with GifServices, if there is one. Labels join ids, tags, positions and names with underscores.
 * The load-time and use-time events also pass a number to the second reporter.
 */
package com.duapps.giffeed.api;

import android.content.Context;

import com.duapps.giffeed.GifServices;

public class GifStats {
    public static void logCategoryShow(Context context, int categoryId, String categoryName) {
        // For example, categoryId 3 and name "funny" give the label "3_funny".
        String str = String.format("%d_%s", categoryId, categoryName);
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_category_show", str, null);
        sendEvent("gif_feed_sdk", "gifsdk_category_show", str);
    }

    public static void logGifClick(Context context, String gifId, String tag, int position) {
        // The label is id, tag and position, e.g. "g1_cats_4". A null tag appears as the text
        // "null".
        String str = String.format("%s_%s_%d", gifId, tag, position);
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_click", str, null);
        sendEvent("gif_feed_sdk", "gifsdk_gif_click", str);
    }

    public static void logGifShow(Context context, String gifId, String tag, int position) {
        String str = String.format("%s_%s_%d", gifId, tag, position);
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_show", str, null);
        sendEvent("gif_feed_sdk", "gifsdk_gif_show", str);
    }

    public static void logGifPlay(Context context) {
        // Play, stop, no-internet, retry and refresh events send no label.
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_play", null, null);
        sendEvent("gif_feed_sdk", "gifsdk_gif_play", null);
    }

    public static void logGifStop(Context context) {
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_stop", null, null);
        sendEvent("gif_feed_sdk", "gifsdk_gif_stop", null);
    }

    public static void logNoInternet(Context context) {
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_nointernet", null, null);
        sendEvent("gif_feed_sdk", "gifsdk_nointernet", null);
    }

    public static void logNoInternetRetry(Context context) {
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_nointernet_retry", null, null);
        sendEvent("gif_feed_sdk", "gifsdk_nointernet_retry", null);
    }

    public static void logLoadMore(Context context, String position) {
        // The position already arrives as a string and is passed on unchanged as the label.
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_loadmore", position, null);
        sendEvent("gif_feed_sdk", "gifsdk_loadmore", position);
    }

    public static void logRefresh(Context context) {
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_refresh", null, null);
        sendEvent("gif_feed_sdk", "gifsdk_refresh", null);
    }

    public static void logTagClick(Context context, int categoryId, String categoryName) {
        String str = String.format("%d_%s", categoryId, categoryName);
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_tag_click", str, null);
        sendEvent("gif_feed_sdk", "gifsdk_tag_click", str);
    }

    public static void logTagShow(Context context, String gifId, int position, String categoryName) {
        // The order differs from the gif events: id, then position, then name, e.g. "g1_4_funny".
        String str = String.format("%s_%d_%s", gifId, position, categoryName);
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_tag_show", str, null);
        sendEvent("gif_feed_sdk", "gifsdk_tag_show", str);
    }

    public static void logShareClick(Context context, int categoryId, String categoryName) {
        String str = String.format("%d_%s", categoryId, categoryName);
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_share_click", str, null);
        sendEvent("gif_feed_sdk", "gifsdk_share_click", str);
    }

    public static void logLoadTimeSmall(Context context, long id) {
        // The id is both the label text and the numeric value for the second reporter;
        // StatsReporter gets no value.
        String str = "" + id;
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_loadtime_small", str, null);
        sendEventWithValue("gif_feed_sdk", "gifsdk_gif_loadtime_small", str, id);
    }

    public static void logLoadTimeStatic(Context context, long id) {
        String str = "" + id;
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_loadtime_static", str, null);
        sendEventWithValue("gif_feed_sdk", "gifsdk_gif_loadtime_static", str, id);
    }

    public static void logLoadTimeLarge(Context context, long id) {
        String str = "" + id;
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_gif_loadtime_large", str, null);
        sendEventWithValue("gif_feed_sdk", "gifsdk_gif_loadtime_large", str, id);
    }

    public static void logUseTime(Context context, String gifId, long useTime) {
        // StatsReporter gets the duration as a string value, while the second reporter gets it as
        // a long. gifId is the label for both.
        StatsReporter.reportEvent(context, "gif_feed_sdk", "gifsdk_use_time", gifId, "" + useTime);
        sendEventWithValue("gif_feed_sdk", "gifsdk_use_time", gifId, useTime);
    }

    private static void sendEvent(String category, String action, String label) {
        GifServices.EventReporter reporter = GifServices.getReporter();
        // With no registered reporter this step is skipped silently. The StatsReporter call has
        // already been made by then.
        if (reporter != null) {
            reporter.report(category, action, label);
        }
    }

    private static void sendEventWithValue(String category, String action, String label, long value) {
        GifServices.EventReporter reporter = GifServices.getReporter();
        if (reporter != null) {
            // Same null check as sendEvent; this overload also carries the number.
            reporter.report(category, action, label, value);
        }
    }
}
