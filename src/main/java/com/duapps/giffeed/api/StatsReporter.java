/*
 * Wraps action, label and value in a JSON object and sends it through EventService under the given
 * event name. Any failure is logged, not thrown to the caller.
 */
package com.duapps.giffeed.api;

import android.content.Context;

import com.daldato.dxservice.core.EventService;
import com.duapps.giffeed.util.DuLog;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {
    public static void reportEvent(Context context, String eventName, String action, String label, String value) {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so a null label or value is
            // simply absent from the JSON.
            json.put("action", action);
            json.put("label", label);
            json.put("val", value);
        } catch (JSONException e) {
            DuLog.exception("PastaReporter", e);
        }
        reportEventJson(context, eventName, json);
    }

    public static void reportEventJson(Context context, String eventName, JSONObject json) {
        try {
            EventService.getInstance(context).report(eventName, 0, json);
        } catch (Exception e) {
            DuLog.exception("PastaReporter", e);
        }
    }
}
