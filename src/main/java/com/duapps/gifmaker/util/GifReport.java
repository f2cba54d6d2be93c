/*
 * Fans analytics calls out to three sinks: Logger.reportEvent, AnalyticsTracker and EventReporter.
 * Each public method stands for one user action or app state and builds a category, action and
 * label for it. Simple events pass through sendBasicEvent, then sendPageEvent, then sendEvent,
 * which sends the same event to all three sinks. Richer events build their own labels or a
 * JSONObject for EventReporter.sendEvent. Labels often differ per sink: the Logger gets raw
 * values, while AnalyticsTracker gets byte sizes cut to whole megabytes or times cut to whole
 * seconds. The class keeps no state of its own; isFirstOpen and reportInstallReferrer keep
 * persistent flags in SharedPreferences and AppSettings.
 */
package com.duapps.gifmaker.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.util.PackageUtils;
import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.ipl.iplclient.basic.IPLLib;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GifReport {
    /**
     * These label values are public static but not final, so any caller can reassign them.
     * shootStart joins such values with underscores: for example, from "x" with openValue,
     * fullValue, verticalValue and rearCamValue gives "x_open_full_vertical_rearcam".
     */
    public static String openValue = "open";
    public static String closeValue = "close";
    public static String oneValue = "one";
    public static String fullValue = "full";
    public static String verticalValue = "vertical";
    public static String horizontalValue = "horizontal";
    public static String rearCamValue = "rearcam";
    public static String frontCamValue = "frontcam";


    //首页
    public static void homepageClick(String action) {
        // Sends the caller's action string under the "homepage" category with no label.
        sendBasicEvent("homepage", action);
    }

    public static void homepageMyGifs() {
        sendBasicEvent("homepage", "my_gifs");
    }

    public static void homepageSettingsClick() {
        sendBasicEvent("homepage", "settings_click");
    }

    /**
     * Folds the three editing sources "image", "video" and "edit" into the one label "gifedit" and
     * passes any other source through unchanged. source must not be null, because equals is called
     * on it.
     */
    private static String toGifSource(String source) {
        if (source.equals("image") || source.equals("video") || source.equals("edit")) {
            return "gifedit";
        } else return source;
    }

    public static void gifClick(String from, int fps) {
        String transPosition = toGifSource(from);

        // "screen" is not folded by toGifSource, so it gets its own remap here to "dialog". The
        // Logger call below still receives the raw from value.
        if (from.equals("screen")) {
            transPosition = "dialog";
        }

        // Example: from "video" and fps 10 give transPosition "gifedit" and the value
        // "gifedit_10"; from "screen" gives "dialog_10".
        String value = transPosition + "_" + fps;
        Logger.reportEvent("homepage", "gif_click", from, fps + "");
        AnalyticsTracker.sendEvent("homepage", "gif_click", value, null);

        // The six-argument EventReporter call carries the folded position and the fps, plus the
        // raw source, so the finer source can still be told apart.
        EventReporter.reportEvent("homepage", "gif_click", transPosition, String.valueOf(fps), from, null);
    }

    public static void folderClick(String from) {
        sendPageEvent("homepage", "folder_click", from);
    }

    public static void gifShareClick(String from) {
        String transPosition = toGifSource(from);

        // The Logger gets the raw source, and the other two sinks get the folded one.
        Logger.reportEvent("homepage", "gif_share_click", from, null);
        AnalyticsTracker.sendEvent("homepage", "gif_share_click", transPosition, null);

        EventReporter.reportEvent("homepage", "gif_share_click", transPosition, null, from, null);
    }

    public static void gifShare(String from, String name, String expandedName) {
        String transPosition = toGifSource(from);

        // The three parts are joined with underscores, so an underscore inside name or
        // expandedName makes the combined label ambiguous; the EventReporter call keeps them as
        // separate arguments.
        Logger.reportEvent("homepage", "gif_share", from + "_" + name + "_" + expandedName, null);
        AnalyticsTracker.sendEvent("homepage", "gif_share", transPosition + "_" + name + "_" + expandedName, null);

        EventReporter.reportEvent("homepage", "gif_share", transPosition, expandedName, from, name);
    }

    public static void gifDelete(String from, String action) {
        String transPosition = toGifSource(from);

        Logger.reportEvent("homepage", "gif_delete", from + "_" + action, null);
        AnalyticsTracker.sendEvent("homepage", "gif_delete", transPosition + "_" + action, null);

        EventReporter.reportEvent("homepage", "gif_delete", transPosition, null, from, action);
    }

    /**
     * Unlike its neighbours, this method sends the raw source to every sink, with no toGifSource
     * folding.
     */
    public static void gifInfo(String from) {

        Logger.reportEvent("homepage", "gif_info", from, null);
        AnalyticsTracker.sendEvent("homepage", "gif_info", from, null);

        EventReporter.reportEvent("homepage", "gif_info", from, null);
    }

    public static void gifEdit(String from, String name) {
        String transPosition = toGifSource(from);

        Logger.reportEvent("homepage", "gif_edit", from + "_" + name, null);
        AnalyticsTracker.sendEvent("homepage", "gif_edit", transPosition + "_" + name, null);

        EventReporter.reportEvent("homepage", "gif_edit", transPosition, null, from, name);
    }

    public static void gifDeleteResult(String from, String action, String result) {
        // Only the two literals "result_success" and "result_failed" produce an event; any other
        // non-null result sends nothing, and a null result throws.
        if (result.equals("result_success")) {
            Logger.reportEvent("homepage", "gif_delete_suc", action, null);
            AnalyticsTracker.sendEvent("homepage", "gif_delete_suc", action, null);

            // Both action slots carry the action, and from is passed only to EventReporter.
            EventReporter.reportEvent("homepage", "gif_delete_suc", action, null, from, action);
        } else if (result.equals("result_failed")) {
            Logger.reportEvent("homepage", "gif_delete_fail", action, null);
            AnalyticsTracker.sendEvent("homepage", "gif_delete_fail", action, null);

            EventReporter.reportEvent("homepage", "gif_delete_fail", action, null, from, action);
        }
    }

    public static void imageRemove() {
        sendPageEvent("homepage", "image_remove", null);
    }

    public static void imageSelect() {
        // imageSelect and imagePreviewSelect share the action "image_select" and differ only in
        // the label ("imageselect" or "preview"); the two cancel methods below follow the same
        // pattern.
        sendPageEvent("homepage", "image_select", "imageselect");
    }

    public static void imagePreviewSelect() {
        sendPageEvent("homepage", "image_select", "preview");
    }

    public static void imageSelectCancel() {
        sendPageEvent("homepage", "image_select_cancel", "imageselect");
    }

    public static void previewSelectCancel() {
        sendPageEvent("homepage", "image_select_cancel", "preview");
    }

    public static void imagePreview() {
        sendPageEvent("homepage", "image_preview", null);
    }

    public static void imageNumber(int number) {
        // The image count is sent as a decimal string label, for example 3 becomes "3".
        sendPageEvent("homepage", "image_number", number + "");
    }

    public static void imageNext() {
        sendBasicEvent("homepage", "image_next");
    }

    public static void videoSelect() {
        sendBasicEvent("homepage", "video_select");
    }

    public static void gifSelect() {
        sendBasicEvent("homepage", "gif_select");
    }

    //编辑页面
    public static void editPage(String action) {
        sendBasicEvent("editpage", action);
    }

    public static void sliderMove() {
        sendBasicEvent("editpage", "slider_move");
    }

    public static void sliderClick() {
        sendBasicEvent("editpage", "slider_click");
    }

    public static void adjustTimeOk() {
        sendBasicEvent("editpage", "adjust_time_ok");
    }

    public static void speedMove() {
        sendBasicEvent("editpage", "speed_move");
    }

    public static void cropAdjust() {
        sendBasicEvent("editpage", "crop_adjust");
    }

    public static void cropMove() {
        sendBasicEvent("editpage", "crop_move");
    }

    public static void cropConfirm() {
        sendBasicEvent("editpage", "crop_confirm");
    }

    public static void addText() {
        sendBasicEvent("editpage", "add_text");
    }

    public static void textConfirm() {
        sendBasicEvent("editpage", "text_confirm");
    }

    /**
     * Identical in effect to editPage; both send any caller-supplied action under "editpage".
     */
    public static void editPageAction(String action) {
        sendBasicEvent("editpage", action);
    }

    public static void textEdit() {
        sendBasicEvent("editpage", "text_edit");
    }

    /**
     * propertyName is sent as the label of the click event.
     */
    public static void saveGifClick(String propertyName) {
        sendPageEvent("editpage", "save_gif_click", propertyName);
    }

    public static void resolutionMove() {
        sendBasicEvent("editpage", "resolution_move");
    }

    public static void saveGif() {
        sendBasicEvent("editpage", "save_gif");
    }

    public static void saveGifResult(String propertyName, long timeMillis) {
        String action = null;
        String category = null;
        // Maps the result string to an event action and a timing category. A null propertyName
        // throws, because switching on a null String throws. Any unlisted string leaves action and
        // category null, and those nulls are passed on to all three sinks.
        switch (propertyName) {
            case "result_success":
                action = "save_gif_suc";

                category = "save_suc_time";
                break;
            case "result_failed":
                action = "save_gif_fail";

                category = "save_fail_time";
                break;
            case "result_cancel":
                action = "save_gif_cancel";

                category = "save_cancel_time";
                break;
        }

        // Example: "result_success" with 1500 sends the action "save_gif_suc" to every sink, and a
        // 1500 ms timing under the category "save_suc_time". The duration reaches AnalyticsTracker
        // only through sendTiming, because its event label is null.
        Logger.reportEvent("editpage", action, timeMillis + "", null);
        AnalyticsTracker.sendEvent("editpage", action, null, null);
        AnalyticsTracker.sendTiming("editpage", category, null, timeMillis);

        EventReporter.reportEvent("editpage", action, timeMillis + "", null);
    }

    public static void shareMoreApps() {
        sendEvent("editpage", "share_moreapps", null, null);
    }

    /**
     * Takes whole seconds and converts them to milliseconds only for the timing call; the other
     * sinks receive the seconds as a string.
     */
    public static void gifDuration(int second) {
        Logger.reportEvent("editpage", "gif_duration", "len", second + "");
        final int millisPerSecond = 1000;
        // The product is computed in int before widening, so inputs above 2147483 seconds
        // overflow. Example: 7 seconds gives a 7000 ms timing.
        AnalyticsTracker.sendTiming("editpage", "gif_duration", null, second * millisPerSecond);

        EventReporter.reportEvent("editpage", "gif_duration", null, second + "");
    }

    public static void loadingFailed(String loadingCase) {
        sendEvent("editpage", "loading_failed", loadingCase, null);
    }

    /**
     * The option doubles as the timing label, so loading times can be split by option; the
     * milliseconds go as the value to Logger and EventReporter.
     */
    public static void loadingTimeUsage(String option, long millisecond) {
        Logger.reportEvent("editpage", "loading_time_usage", option, millisecond + "");
        AnalyticsTracker.sendTiming("editpage", "loading_time_usage", option, millisecond);

        EventReporter.reportEvent("editpage", "loading_time_usage", option, millisecond + "");
    }

    //设置界面
    public static void settingsPage(String action) {
        sendBasicEvent("settings", action);
    }

    public static void sdcardOk() {
        sendBasicEvent("settings", "sdcard_ok");
    }

    public static void sdcardNo() {
        sendBasicEvent("settings", "sdcard_no");
    }

    public static void rateCommon() {
        sendPageEvent("settings", "rate", "common");
    }

    /**
     * Turns the boolean into one of two distinct actions rather than a label; hideWindow and
     * shakeSwitch below do the same.
     */
    public static void exitWindow(boolean open) {
        if (open) {
            sendBasicEvent("settings", "exit_window_open");
        } else {
            sendBasicEvent("settings", "exit_window_close");
        }
    }

    public static void hideWindow(boolean open) {
        if (open) {
            sendBasicEvent("settings", "hide_window_open");
        } else {
            sendBasicEvent("settings", "hide_window_close");
        }
    }

    /**
     * fps arrives already as a string and is sent unchanged as the label.
     */
    public static void gifFps(String fps) {
        sendPageEvent("settings", "gif_fps", fps);
    }

    public static void gifResolution(String resolution) {
        sendPageEvent("settings", "gif_resolution", resolution);
    }

    public static void timeLimitClick(String time) {
        sendPageEvent("settings", "time_limit_click", time);
    }

    public static void shakeAdjust() {
        sendBasicEvent("settings", "shake_adjust");
    }

    public static void shakeSwitch(boolean open) {
        if (open) {
            sendBasicEvent("settings", "shake_open");
        } else {
            sendBasicEvent("settings", "shake_close");
        }
    }

    //录屏界面
    public static void finishDialogShow() {
        sendBasicEvent("record_details", "finish_dialog_show");
    }

    public static void finishDialogClose() {
        sendBasicEvent("record_details", "finish_dialog_close");
    }


    /**
     * Despite sitting among the record events, these two use the "homepage" category.
     */
    public static void newPageShow() {
        sendBasicEvent("homepage", "newpage_show");
    }

    public static void newPageEnd() {
        sendBasicEvent("homepage", "newpage_end");
    }

    public static void recordShow() {
        sendBasicEvent("record_details", "record_show");
    }

    public static void recordStart(String param) {
        sendPageEvent("record_details", "record_start", param);
    }

    public static void recordStop(String param) {
        sendPageEvent("record_details", "record_stop", param);
    }

    public static void recordExitWindow() {
        sendBasicEvent("record_details", "exit_window");
    }

    public static void recordMove() {
        sendBasicEvent("record_details", "record_move");
    }

    /**
     * The Logger gets the size in raw bytes, and AnalyticsTracker gets it truncated to whole
     * megabytes by integer division. For example, 5,000,000 bytes gives 5000000/1024 = 4882, then
     * /1024 = 4.
     */
    public static void recordFinish(String reason, long timeMillis, long videoSize) {
        Logger.reportEvent("record_details", "record_finish", reason + "_" + timeMillis + "_" + videoSize, null);
        AnalyticsTracker.sendEvent("record_details", "record_finish", reason + "_" + timeMillis + "_" + videoSize / 1024 / 1024, null);

        // EventReporter gets structured, untruncated values. If a put fails, the trace is printed
        // and the partly filled object is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
            params.put("duration_millis", timeMillis);
            params.put("size", videoSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.sendEvent("record_finish", params);
    }

    public static void recordTime(long timeMillis) {
        // The duration is sent as the value, not the label, to Logger and EventReporter, and as a
        // timing to AnalyticsTracker.
        Logger.reportEvent("record_details", "record_time", null, timeMillis + "");
        AnalyticsTracker.sendTiming("record_details", "record_time", null, timeMillis);

        EventReporter.reportEvent("record_details", "record_time", null, timeMillis + "");
    }

    public static void transFail(String action) {
        sendEvent("record_details", "trans_fail", action, null);
    }

    public static void recordAppStart(String appPackage) {
        sendEvent("record_details", "record_app_start", appPackage, null);
    }

    /**
     * The sinks that take a string get the combined label resolution_fps (for example 720 and 30
     * give "720_30"), while the JSON keeps both as separate numbers.
     */
    public static void recordQuality(int resolution, int fps) {
        Logger.reportEvent("record_details", "record_quality", resolution + "_" + fps, null);
        AnalyticsTracker.sendEvent("record_details", "record_quality", resolution + "_" + fps, null);

        JSONObject params = new JSONObject();
        try {
            params.put("resolution", resolution);
            params.put("fps", fps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.sendEvent("record_quality", params);
    }

    public static void authorizationShow() {
        sendBasicEvent("record_details", "authorization_show");
    }

    public static void authorizationClick() {
        sendBasicEvent("record_details", "authorization_click");
    }

    /**
     * Any result other than "result_success", including "result_failed", is counted as a cancel; a
     * null result throws.
     */
    public static void authorizationResult(String result) {
        if (result.equals("result_success")) {
            sendBasicEvent("record_details", "authorization_ok");
        } else {
            sendBasicEvent("record_details", "authorization_cancel");
        }
    }

    public static void recGifGuide() {
        sendBasicEvent("record_details", "rec_gif_guide");
    }

    public static void recGuideEnd() {
        sendBasicEvent("record_details", "rec_guide_end");
    }

    public static void accessWindowClick() {
        // Sends the device model as the label, so clicks can be grouped by device.
        sendEvent("record_details", "access_window_click", Build.MODEL, null);
    }

    public static void hideWindowStatus() {
        // Reports the current stored setting as the label "true" or "false", read from AppSettings
        // at call time; exitWindowStatus does the same for its own setting.
        sendEvent("settings", "hide_window_status", String.valueOf(AppSettings.isHideFloatingWindowWhenScreenRec()), null);
    }

    public static void exitWindowStatus() {
        sendEvent("settings", "exit_window_status", String.valueOf(AppSettings.isCloseFloatWindowOnScreenRecFinish()), null);
    }

    /**
     * The screen name becomes the action under the fixed category "SCREEN_VIEW", and
     * AnalyticsTracker records it through its own screen-view call instead of an event.
     */
    public static void screenView(String name) {

        Logger.reportEvent("SCREEN_VIEW", name, null, null);
        AnalyticsTracker.sendScreenView(name);

        EventReporter.reportEvent("SCREEN_VIEW", name, null, null);
    }


    /**
     * Opens the GIF at filePath with a decoder only to read its metadata, and releases the decoder
     * before reporting. An IOException from opening or reading goes to reportError with the
     * context "path:from" instead of being rethrown.
     */
    public static void reportGifInfo(String from, String filePath) {
        try {
            pl.droidsonroids.gif.GifDecoder gifDrawable = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(filePath));
            int duration = gifDrawable.getDuration();
            int width = gifDrawable.getWidth();
            int height = gifDrawable.getHeight();
            // Duration is in milliseconds, the size is read from the decoder's source length, and
            // both are later cut down for AnalyticsTracker.
            long fileSize = gifDrawable.getSourceLength();
            gifDrawable.recycle();
            JSONObject params = new JSONObject();
            try {
                params.put("from", from);
                params.put("duration", duration);
                params.put("width", width);
                params.put("height", height);
                params.put("size", fileSize);
            } catch (JSONException e) {
                Logger.logException("ReportHelper", e);
                Logger.fatal("cant generate a json");
            }

            Logger.reportEvent("homepage", "success_gif_info", from, params.toString());
            EventReporter.sendEvent("success_gif_info", params);

            // Integer division and toSeconds truncate the values: a 3.9 MB file reports "from_3",
            // and 2500 ms reports "from_2". Resolution is sent as widthxheight, for example
            // "from_480x270".
            AnalyticsTracker.sendEvent("homepage", "gif_size", from + "_" + fileSize / 1024 / 1024, null);
            AnalyticsTracker.sendEvent("homepage", "gif_resolution", from + "_" + width + "x" + height, null);
            AnalyticsTracker.sendEvent("homepage", "gif_time", from + "_" + TimeUnit.MILLISECONDS.toSeconds(duration), null);
        } catch (IOException e) {
            Logger.errorWithCause("ReportHelper", "pass a bad gif for report.", e);
            String msg = "pass a bad gif for report";
            reportError(e, filePath + ":" + from, msg);
        }
    }

    /**
     * Logs the start marker, calls EventReporter.start and sends the daily-active ping, then goes
     * through reportAlive. That means EventReporter.stop and the alive ping run in the same call,
     * right after start.
     */
    public static void reportStart() {
        Logger.reportEvent("base", "start", null, null);

        EventReporter.start();
        AnalyticsTracker.sendDau();
        reportAlive();
    }

    public static void reportAlive() {
        Logger.reportEvent("base", "alive", null, null);

        EventReporter.stop();
        AnalyticsTracker.sendAlive();
    }

    /**
     * Sent on every app start, after the new-user report.
     */
    public static void reportActive() {
        // The Javadoc describes when this is called; this class only sends the event.
        sendBasicEvent("base", "active");
    }

    /**
     * Sent by the 12-hour alarm, at most once per 12 hours.
     */
    public static void reportDaily() {
        sendBasicEvent("base", "daily");
    }

    public static void reportNewUser() {
        // The channel read from the app package becomes the label of the new-user event.
        String sysChannel = PackageUtils.getChannel(GIFMakerApp.getInstance());
        sendEvent("base", "newuser", sysChannel, null);
    }

    public static void reportClearData() {

        sendEvent("base", "clear_data", null, null);
    }

    /**
     * Returns a constant false; no method in this class reads it.
     */
    public static boolean isReportDisabled() {
        return false;
    }

    /**
     * Returns true only on the first call that finds no "first_open" key, and stores the key so
     * later calls return false. Only the key's presence is checked, so the stored false value
     * never matters. apply writes asynchronously, so two calls in quick succession could both see
     * the key missing.
     */
    public static boolean isFirstOpen() {
        SharedPreferences sharedPreferences = GIFMakerApp.getInstance().getSharedPreferences("report_usage", Context.MODE_PRIVATE);
        if (!sharedPreferences.contains("first_open")) {
            sharedPreferences.edit().putBoolean("first_open", false).apply();
            return true;
        }
        return false;
    }

    /**
     * The first referrer received is saved and sent as "install_referrer". Any later call sends
     * "install_referrer_change" with the new value and the saved one, but never overwrites the
     * saved value, so r_old always remains the first referrer.
     */
    public static void reportInstallReferrer(String referer) {
        final String referrer = AppSettings.getSavedReferrer();
        if (TextUtils.isEmpty(referrer)) {
            JSONObject params = new JSONObject();
            try {
                params.put("r", referer);
                params.put("r_t", System.currentTimeMillis());
                EventReporter.sendEvent("install_referrer", params);
                // The save comes after the send and inside the try, so if a put throws, nothing is
                // saved and the next call is again treated as the first.
                AppSettings.setSavedReferrer(referer);
            } catch (JSONException e) {
                Logger.logException("ReportHelper", e);
            }
        } else {
            JSONObject params = new JSONObject();
            try {
                params.put("r_new", referer);
                params.put("r_old", referrer);
                params.put("r_new_t", System.currentTimeMillis());
                EventReporter.sendEvent("install_referrer_change", params);
            } catch (JSONException e) {
                Logger.logException("ReportHelper", e);
            }

        }
    }

    public static void reportSign() {
        String channel = SignatureUtils.getChannelCode();
        Logger.reportEvent("sign", null, channel, null);
        EventReporter.reportEvent("sign", channel);
    }

    public static void reportError(Exception e, String from, String msg) {
        // String concatenation turns a null exception message into the text "null". The combined
        // text becomes the label, and msg becomes the value under the fixed category "error".
        String statInfo = e.getMessage() + " from :" + from;
        Logger.info("ReportHelper", statInfo + ":" + msg);
        EventReporter.reportEvent("error", null, statInfo, msg);
    }

    public static void reportDeviceInfo(String message) {
        // The label is manufacturer and model joined by a hyphen, and the caller chooses the
        // action name.
        String deviceInfo = Build.MANUFACTURER + "-" + Build.MODEL;
        sendEvent("record_details", message, deviceInfo, null);
    }

    public static void shareLimitShow() {
        sendEvent("homepage", "share_limit_show", null, null);
    }

    public static void shareLimitSuccess(String appPackage, long original, long compressed, long timeMillis) {
        String appPackageAbbr = null;
        // Three fixed package names map to short labels. Any other package calls the fatal hook
        // and, if that returns, falls back to "UNKNOWN". A null appPackage throws, because of the
        // String switch.
        switch (appPackage) {
            case "com.tencent.mm":
                appPackageAbbr = "wechat";
                break;
            case "com.twitter.android":
                appPackageAbbr = "twitter";
                break;
            case "jp.naver.line.android":
                appPackageAbbr = "line";
                break;
            default:
                Logger.fatal("no such app");
                appPackageAbbr = "UNKNOWN";
                break;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("apppkg", appPackage);
            params.put("original", original);
            params.put("compressed", compressed);
            params.put("usedTimeMillis", timeMillis);
        } catch (JSONException e) {
            Logger.logException("REPORT_DEBUG_TAG", e);
            Logger.fatalWithException("error for reason", e);
        }

        // Sizes become megabytes with two decimals and time becomes whole seconds; Locale.US keeps
        // the decimal point a dot. Example: 3,145,728 and 1,048,576 bytes with 2500 ms give
        // "<abbr>_3.00_1.00_2".
        String value = String.format(Locale.US, "%s_%.2f_%.2f_%d",
                appPackageAbbr,
                ((float) original) / 1024 / 1024,
                ((float) compressed) / 1024 / 1024,
                timeMillis / 1000);
        // The Logger gets the whole JSON as text, AnalyticsTracker gets the compact formatted
        // value, and EventReporter gets the JSON under its own event name.
        Logger.reportEvent("homepage", "share_limit_success", params.toString(), null);
        AnalyticsTracker.sendEvent("homepage", "share_limit_success", value, null);

        EventReporter.sendEvent("share_limit_success_stat", params);
    }

    public static void shareLimitCancel(long timeMillis) {
        Logger.reportEvent("homepage", "share_limit_cancel", null, timeMillis + "");
        // AnalyticsTracker gets whole seconds, cut down by integer division (4999 ms gives "4");
        // the other two sinks get the raw milliseconds as the value.
        AnalyticsTracker.sendEvent("homepage", "share_limit_cancel", String.valueOf(timeMillis / 1000), null);

        EventReporter.reportEvent("homepage", "share_limit_cancel", null, timeMillis + "");
    }

    public static void notiAccessState(boolean handsetAlive) {
        // The boolean is folded into the action name, giving "noti_access_true" or
        // "noti_access_false".
        sendBasicEvent("settings", "noti_access_" + String.valueOf(handsetAlive));
    }

    public static void notiAccessClick() {
        sendBasicEvent("settings", "noti_access_click");
    }

    public static void gifQuality(int color) {
        String colorVal = "high";
        // Levels 0, 1 and 2 map to "high", "medium" and "low". Any other level calls the
        // illegal-argument hook, and if that returns, the preset "high" is what gets sent.
        switch (color) {
            case 0:
                colorVal = "high";
                break;
            case 1:
                colorVal = "medium";
                break;
            case 2:
                colorVal = "low";
                break;
            default:
                Logger.fatalIllegalArgument("cant recognize such color level");
        }

        sendPageEvent("homepage", "gif_quality", colorVal);

    }

    //拍摄界面
    public static void flashlightClick() {
        sendBasicEvent("camera_details", "flashlight_click");
    }

    public static void screenRatioClick() {
        sendBasicEvent("camera_details", "screenratio_click");
    }

    public static void cameraClick() {
        sendBasicEvent("camera_details", "camera_click");
    }

    public static void shootStart(String flashlightValue, String screenRatioValue, String orientationValue, String cameraIdValue, String from) {
        // The value starts with from, then flash, ratio, orientation and camera, joined by
        // underscores in that order. The JSON carries the same five values under named keys, so
        // their order there does not matter.
        String value = String.format(Locale.US, "%s_%s_%s_%s_%s", from, flashlightValue, screenRatioValue, orientationValue, cameraIdValue);
        Logger.reportEvent("camera_details", "shoot_start", value, null);
        AnalyticsTracker.sendEvent("camera_details", "shoot_start", value, null);

        JSONObject params = new JSONObject();
        try {
            params.put("guide_method", from);
            params.put("flash", flashlightValue);
            params.put("aspect", screenRatioValue);
            params.put("orientation", orientationValue);
            params.put("facing", cameraIdValue);
        } catch (JSONException e) {
            Logger.logException("ReportHelper", e);
        }
        EventReporter.sendEvent("shoot_start", params);
    }

    public static void shootStop(String button) {
        sendPageEvent("camera_details", "shoot_stop", button);
    }

    public static void shootFinish(String reason, long time, long size) {
        // The size in bytes is cut to whole megabytes and narrowed to int, for example 10,485,760
        // bytes becomes 10. time goes unchanged into both the label and the shoot_time timing.
        int videoSizeMin = (int) (size / 1024 / 1024);
        String riqi = String.format(Locale.US, "%s_%d_%d", reason, time, videoSizeMin);
        Logger.reportEvent("camera_details", "shoot_finish", riqi, null);
        AnalyticsTracker.sendEvent("camera_details", "shoot_finish", riqi, null);
        AnalyticsTracker.sendTiming("camera_details", "shoot_time", null, time);

        // The JSON keeps the exact byte size, not the rounded megabytes used in the label.
        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
            params.put("duration", time);
            params.put("size", size);
        } catch (JSONException e) {
            Logger.logException("ReportHelper", e);
        }
        EventReporter.sendEvent("shoot_finish", params);
    }

    public static void shootFail(String reason) {
        sendPageEvent("camera_details", "shoot_fail", reason);
    }

    public static void shootTransTime(long timeMillis) {
        Logger.reportEvent("camera_details", "shoot_trans_time", null, String.valueOf(timeMillis));
        AnalyticsTracker.sendTiming("camera_details", "shoot_trans_time", null, timeMillis);

        EventReporter.reportEvent("camera_details", "shoot_trans_time", null, String.valueOf(timeMillis));
    }

    public static void shootTransFail(String param) {
        sendPageEvent("camera_details", "shoot_trans_fail", param);
    }

    public static void shootCancel(String reason, String choice) {
        // Reason and choice are joined with an underscore for the string sinks, and kept as
        // separate keys in the JSON.
        Logger.reportEvent("camera_details", "shoot_cancel", reason + "_" + choice, null);
        AnalyticsTracker.sendEvent("camera_details", "shoot_cancel", reason + "_" + choice, null);

        JSONObject params = new JSONObject();
        try {
            params.put("reason", reason);
            params.put("choice", choice);
        } catch (JSONException e) {
            Logger.logException("ReportHelper", e);
        }
        EventReporter.sendEvent("shoot_cancel", params);
    }

    public static void subtitleFont() {
        sendBasicEvent("settings", "subtitle_font");
    }

    public static void rateDialog() {
        sendPageEvent("settings", "rate", "dialog");
    }

    public static void rateClose() {
        sendBasicEvent("settings", "rate_close");
    }

    /**
     * Central fan-out used by almost every method here. Logger and EventReporter get all four
     * fields, but AnalyticsTracker always gets a null value, so only the label reaches it.
     */
    public static void sendEvent(String category, String action, String label, String value) {
        Logger.reportEvent(category, action, label, value);
        AnalyticsTracker.sendEvent(category, action, label, null);
        EventReporter.reportEvent(category, action, label, value);
    }

    /**
     * Fixes the value to null; sendBasicEvent below also fixes the label to null, leaving only
     * category and action.
     */
    private static void sendPageEvent(String category, String action, String label) {
        sendEvent(category, action, label, null);
    }

    private static void sendBasicEvent(String category, String action) {
        sendPageEvent(category, action, null);
    }

    public static void fpsMove() {
        sendEvent("editpage", "fps_move", null, null);
    }

    public static void guideCardShow() {//引导卡片展示
        sendBasicEvent("homepage", "guide_card_show");
    }

    public static void guideCardClick(String page) {//引导卡片点击
        sendPageEvent("homepage", "guide_card_click", page);
    }

    public static void guideCardClose() {//引导卡片关闭
        sendBasicEvent("homepage", "guide_card_close");
    }

    public static void guideCameraShow(String page) {//摄像引导展示
        sendPageEvent("homepage", "guide_camera_show", page);
    }

    public static void guideCameraClose(String closeType) {//摄像引导关闭
        sendPageEvent("homepage", "guide_camera_close", closeType);
    }

    public static void guideBack(String place, String option) {
        // The label is place and option joined by an underscore, while the JSON stores them as
        // "place" and "act".
        String action = place + "_" + option;
        Logger.reportEvent("homepage", "guide_back", action, null);
        AnalyticsTracker.sendEvent("homepage", "guide_back", action, null);

        JSONObject params = new JSONObject();
        try {
            params.put("place", place);
            params.put("act", option);
        } catch (JSONException e) {
            Logger.logException("ReportHelper", e);
        }
        EventReporter.sendEvent("guide_back", params);
    }

    public static void videoTransShow() {//视频转换展示
        sendBasicEvent("homepage", "video_trans_show");
    }

    public static void videoTransCancel() {//视频转换取消
        sendBasicEvent("homepage", "video_trans_cancel");
    }

    public static void videoTransSuccess() {//视频转换成功
        sendBasicEvent("homepage", "video_trans_success");
    }

    public static void eventRequested(String server, String option) {
        // The action name is built from the server string, for example "a" gives "a_requested",
        // and option is the label.
        String action = server + "_requested";
        sendPageEvent("homepage", action, option);
    }

    // Only reported within the first hour after install
    public static void reportIplEvent(String base, String activity) {
        // Compares the time since first install with 3600000 ms, which is one hour. A negative
        // difference, such as when the install time is later than the current clock, also passes
        // the check and sends the event.
        long timing = System.currentTimeMillis() - AppSettings.getFirstInstallTime();
        if (timing < 3600000) {
            IPLLib.reportEvent(base, activity);
        }
    }
}
