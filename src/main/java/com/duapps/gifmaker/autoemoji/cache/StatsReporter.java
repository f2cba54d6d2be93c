/*
 * Sends keyboard and GIF usage events to up to four sinks: GifReport, Logger.reportEvent,
 * AnalyticsTracker and EventReporter. Plain actions go through the two reportAction helpers, which
 * forward to GifReport under the keyboard_details category. Events with detail build a JSONObject
 * payload for EventReporter. AnalyticsTracker gets a flat label joined with underscores, and
 * Logger gets the JSON text or a summary string. All methods are static and keep no state.
 */
package com.duapps.gifmaker.autoemoji.cache;

import com.briromex.base.AppSettings;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.util.AnalyticsTracker;
import com.duapps.gifmaker.util.EventReporter;
import com.duapps.gifmaker.util.GifReport;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    public static void reportGuideShown() {
        reportAction("keyboard_guide_show");
    }

    public static void reportGuideOk() {
        reportAction("keyboard_guide_ok");
    }

    public static void reportUsageAccess(boolean enabled) {
        // Produces the action usage_access_true or usage_access_false.
        reportAction("usage_access_" + String.valueOf(enabled));
    }

    public static void reportKeyboardSelectShow(String label) {
        reportAction("keyboard_select_show", label, null);
    }

    public static void reportSelectedApps() {
        // Sends one event per enabled package, labelled with the package name, and nothing when no
        // package is enabled.
        for (String packageName : AppSettings.getKeyboardEnabledPackages()) {
            reportAction("app_selected_name", packageName, null);
        }
    }

    public static void reportAppSelection(String label, boolean selected) {
        String action = "keyboard_app_select";
        // Both cases send the same label, so only the action tells a selection from a removal.
        if (!selected) {
            action = "keyboard_app_unselect";
        }
        reportAction(action, label, null);
    }

    public static void reportClose() {
        reportAction("keyboard_close");
    }

    public static void reportKeyboardShow(String packageName, EmojiCategory emojiCategory) {
        // The Logger value joins id and name with no separator, while the analytics tag label is
        // name_id.
        Logger.reportEvent("keyboard_details", "keyboard_show", packageName, emojiCategory.getId() + emojiCategory.getName());
        AnalyticsTracker.sendEvent("keyboard_details", "keyboard_show_app", packageName, null);
        AnalyticsTracker.sendEvent("keyboard_details", "keyboard_show_tag", emojiCategory.getName() + "_" + emojiCategory.getId(), null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", emojiCategory.getId());
            jsonObject.put("name", emojiCategory.getName());
            jsonObject.put("apppkg", packageName);
            // Sent only if every put succeeds, since a JSONException skips this call.
            EventReporter.sendEvent("keyboard_show", jsonObject);
        } catch (JSONException e) {
            Logger.logException("REPORT_DEBUG_TAG", e);
            Logger.fatal("json content error");
        }
    }

    public static void reportGifShow(EmojiItem emojiItem, String packageName, int position) {
        reportGifAction(emojiItem, packageName, position, "show");
    }

    public static void reportGifClick(EmojiItem emojiItem, String packageName, int position) {
        reportGifAction(emojiItem, packageName, position, "click");
    }

    /**
     * Shared by show and click. The event name becomes keyboard_gif_show or keyboard_gif_click.
     * Example: item 42 at position 3 in package pkg gives the label pkg_42_3.
     */
    private static void reportGifAction(EmojiItem emojiItem, String packageName, int position, String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apppkg", packageName);
            jsonObject.put("pos", position);
            jsonObject.put("itemId", emojiItem.getId());
            jsonObject.put("action", action);
        } catch (JSONException e) {
            Logger.logException("REPORT_DEBUG_TAG", e);
            Logger.fatal("cant put to json");
        }
        // A failed put does not stop the sends below, so the payload may be incomplete.
        String label = packageName + "_" + emojiItem.getId() + "_" + position;
        String event = "keyboard_gif_" + action;
        Logger.reportEvent("keyboard_details", event, null, jsonObject.toString());
        AnalyticsTracker.sendEvent("keyboard_details", event, label, null);
        // EventReporter uses one event name for both actions; the payload's action field tells
        // them apart.
        EventReporter.sendEvent("keyboard_gif_ctr_event", jsonObject);
    }

    public static void reportLoadFail(EmojiItem emojiItem, String packageName, String stage, String reason) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apppkg", packageName);
            jsonObject.put("stage", stage);
            jsonObject.put("itemId", emojiItem.getId());
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            Logger.logException("REPORT_DEBUG_TAG", e);
            Logger.fatal("cant put to json");
        }
        // Analytics gets only package and stage, while the item id and reason travel in the JSON.
        String label = packageName + "_" + stage;
        Logger.reportEvent("keyboard_details", "keyboard_load_fail", null, jsonObject.toString());
        AnalyticsTracker.sendEvent("keyboard_details", "keyboard_load_fail", label, null);
        EventReporter.sendEvent("keyboard_load_fail", jsonObject);
    }

    public static void reportGifTime(long duration) {
        // The duration is sent as text to Logger and EventReporter, and as a timing to
        // AnalyticsTracker.
        Logger.reportEvent("keyboard_details", "keyboard_gif_time", null, String.valueOf(duration));
        AnalyticsTracker.sendTiming("keyboard_details", "keyboard_gif_time", null, duration);
        EventReporter.reportEvent("keyboard_details", "keyboard_gif_time", null, String.valueOf(duration));
    }

    public static void reportSlideGif() {
        reportAction("keyboard_gif_slide");
    }

    public static void reportSend(String result, String reason, String packageName, long duration) {
        Logger.reportEvent("keyboard_details", "send", result, String.valueOf(duration));
        // Only the exact string success counts. A null or any other result takes the failure
        // branch, which records the duration as the keyboard_send_cancel timing.
        if ("success".equals(result)) {
            AnalyticsTracker.sendEvent("keyboard_details", "gif_send_success", null, null);
            AnalyticsTracker.sendTiming("keyboard_details", "keyboard_send_time", null, duration);
        } else {
            AnalyticsTracker.sendEvent("keyboard_details", "gif_send_fail", reason + "_" + packageName, null);
            AnalyticsTracker.sendTiming("keyboard_details", "keyboard_send_cancel", null, duration);
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            jsonObject.put("time_usage", duration);
            jsonObject.put("reason", reason);
            jsonObject.put("apppkg", packageName);
            EventReporter.sendEvent("keyboard_send", jsonObject);
        } catch (JSONException e) {
            Logger.logException("REPORT_DEBUG_TAG", e);
            Logger.fatal("cant put to json");
        }
    }

    public static void reportSlideNotSelected(EmojiCategory emojiCategory, List<EmojiItem> list) {
        // A null list reports nothing; otherwise one event is sent per item.
        if (list != null) {
            for (EmojiItem emojiItem : list) {
                reportNotSelected(emojiCategory, emojiItem);
            }
        }
    }

    private static void reportNotSelected(EmojiCategory emojiCategory, EmojiItem emojiItem) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tag", emojiCategory.getName());
            jsonObject.put("itemId", emojiItem.getId());
        } catch (JSONException e) {
            Logger.logException("REPORT_DEBUG_TAG", e);
            Logger.fatal("cant put to json");
        }
        String label = emojiCategory.getName() + "_" + emojiItem.getId();
        Logger.reportEvent("keyboard_details", "gif_slide_not_selected", null, jsonObject.toString());
        AnalyticsTracker.sendEvent("keyboard_details", "gif_slide_not_selected", label, null);
        EventReporter.sendEvent("gif_slide_not_selected", jsonObject);
    }

    /**
     * Simple events go only to GifReport, under the keyboard_details category.
     */
    private static void reportAction(String action, String label, String value) {
        GifReport.sendEvent("keyboard_details", action, label, value);
    }

    private static void reportAction(String action) {
        GifReport.sendEvent("keyboard_details", action, null, null);
    }

    public static void reportAppClick(String label) {
        reportAction("keyboard_app_click", label, null);
    }

    public static void reportSendFail(String packageName, String reason) {
        // Unlike the failure branch of reportSend, this also sends the reason_package label to
        // Logger and records no timing.
        Logger.reportEvent("keyboard_details", "gif_send_fail", reason + "_" + packageName, null);
        AnalyticsTracker.sendEvent("keyboard_details", "gif_send_fail", reason + "_" + packageName, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
            jsonObject.put("pkg", packageName);
        } catch (JSONException e) {
            // A put failure is only printed and the event is still sent. The package goes under
            // the key pkg here.
            e.printStackTrace();
        }
        EventReporter.sendEvent("gif_send_fail", jsonObject);
    }
}
