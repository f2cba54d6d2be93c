/*
 * Wraps one shared StatsClient so app code can send analytics events as JSON objects. init
 * configures the server endpoints and the "prod" environment once, under the class lock, then
 * creates and initializes the client. start, stop and sendEvent each call init first, so callers
 * need no setup call beforehand. The reportEvent overloads build a payload and route it through
 * sendEvent.
 */
package com.duapps.gifmaker.util;

import com.daldato.dxservice.core.StatsClient;
import com.daldato.dxservice.core.StatsConfig;
import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志统计工具
 */

public class EventReporter {
    /**
     * Stays null until init runs; the null check in init is the only guard against configuring and
     * creating the client twice.
     */
    private static StatsClient client;
    private static Map<String, String> serverUrls = new HashMap<String, String>();

    /**
     * Synchronized so that concurrent first callers do not both fill the map and create the
     * client; every later call returns after the null check.
     */
    public static synchronized void init() {
        if (client == null) {
            serverUrls.put("feedback", "http://stats-server.example//feedback");
            serverUrls.put("appInfo", "http://stats-server.example//api/tokens");
            serverUrls.put("data", "http://stats-server.example//api/data");
            serverUrls.put("token", "http://stats-server.example//api/tokens");
            StatsConfig.setServerUrls(serverUrls);
            StatsConfig.setEnvironment("prod");
            client = StatsClient.getInstance(GIFMakerApp.getInstance().getApplicationContext());
            client.init();
        }
    }

    public static void start() {
        init();
        client.start();
    }

    public static void stop() {
        init();
        client.stop();
    }

    public static void reportEvent(String category, String action, String label,
            String val, String from, String place) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("label", label);
            data.put("val", val);
            data.put("from", from);
            data.put("place", place);
        } catch (JSONException e) {
            // After a JSONException the event is still sent, carrying only the fields that were
            // put before the failure.
            Logger.logException("PastaReporter", e);
        }
        sendEvent(category, data);
    }

    public static void reportEvent(String category, String action, String label, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("label", label);
            data.put("val", value);
        } catch (JSONException e) {
            Logger.logException("PastaReporter", e);
        }
        sendEvent(category, data);
    }

    public static void reportEvent(String category, String action) {
        JSONObject data = new JSONObject();
        try {
            // Unlike the other overloads, the action itself becomes the key with count 1. For
            // example, category "share" with action "click" sends {"click":1}, not an "action"
            // field.
            data.put(action, 1);
        } catch (JSONException e) {
            Logger.logException("PastaReporter", e);
        }
        sendEvent(category, data);
    }

    public static void sendEvent(String category, JSONObject data) {
        init();
        client.report(category, 0, data);
    }
}
