/*
 * Persists tracker entries as one JSON object string in a PrefsStore, mapping each package name to
 * an object holding pkg, type, points, state and startTime. Every read parses the whole string and
 * every write re-serializes the whole map. save and find are therefore load-modify-store
 * operations with no locking between them.
 */
package com.duapps.ad.tracker;

import android.content.Context;

import com.duapps.ad.base.LogHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告下载统计数据库
 */

class AdTrackerDb {
    private static final String KEY_AD_TRACKER = "key_ad_tracker";
    private final PrefsStore store;

    AdTrackerDb(Context context) {
        store = new PrefsStore(context, "ad_tracker_db");
    }

    public void save(TrackerEntry data) {
        Map<String, TrackerEntry> items = loadAll();
        // A new entry for the same package replaces the earlier one.
        items.put(data.pkg, data);
        saveAll(items);

    }

    public TrackerEntry find(String pkg) {
        return loadAll().get(pkg);
    }

    Map<String, TrackerEntry> loadAll() {
        // A missing key reads as "{}", which yields an empty map.
        String json = this.store.getString(KEY_AD_TRACKER, "{}");
        try {
            JSONObject object = new JSONObject(json);
            Map<String,TrackerEntry> items = new HashMap<>(object.length());
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String pkg = keys.next();
                TrackerEntry data = parseEntry(object.getJSONObject(pkg));
                // Keyed by the entry's own pkg field rather than the JSON key; the two match for
                // data written by saveAll.
                items.put(data.pkg, data);
            }
            return items;
        } catch (JSONException ex) {
            LogHelper.error("AdTrackerDb", "readAll error", ex);
            return new HashMap<>();
        }
    }

    void saveAll(Map<String, TrackerEntry> items) {
        try {
            JSONObject object = new JSONObject();
            for (String pkg : items.keySet()) {
                TrackerEntry data = items.get(pkg);
                object.put(pkg, toJson(data));
            }
            this.store.putString(KEY_AD_TRACKER, object.toString());
        } catch (JSONException ex) {
            LogHelper.debug("AdTrackerDb", "saveAll error", ex);
        }
    }

    private JSONObject toJson(TrackerEntry data) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("pkg", data.pkg);
        object.put("type", data.type);
        object.put("points", data.points);
        object.put("state", data.state);
        object.put("startTime", data.startTime);
        return object;
    }

    private static TrackerEntry parseEntry(JSONObject object) {
        String pkg = object.optString("pkg");
        String type = object.optString("type");
        int points = object.optInt("points");
        String state = object.optString("state");
        if (state == null) state = TrackerEntry.State.CLICKED.name();
        // Missing numeric fields read as 0. A startTime of 0 makes a CLICKED entry expire at the
        // next cleanup.
        long startTime = object.optLong("startTime");

        TrackerEntry entry = new TrackerEntry(type, points, pkg, TrackerEntry.State.valueOf(state), startTime);
        return entry;
    }
}
