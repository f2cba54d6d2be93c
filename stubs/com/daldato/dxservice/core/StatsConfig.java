/*
 * Stand-in for the stats/feedback service settings of the vendor "dxservice" SDK (not served
 * anywhere). Holds the server URLs by key ("data", "feedback", "token", "appInfo") and the
 * environment, and does the plain HTTP POST the other dxservice stand-ins send through.
 */
package com.daldato.dxservice.core;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class StatsConfig {
    private static final Map<String, String> urls = new HashMap<>();
    private static String environment = "prod";

    private StatsConfig() {}

    public static synchronized void setServerUrls(Map<String, String> serverUrls) {
        urls.putAll(serverUrls);
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    static synchronized String getUrl(String key) {
        return urls.get(key);
    }

    /** POSTs body to the URL set under key; true on a 2xx answer, false without URL or on error. */
    public static boolean post(String key, String contentType, String body) {
        String url = getUrl(key);
        if (url == null) return false;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("X-Env", environment);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
