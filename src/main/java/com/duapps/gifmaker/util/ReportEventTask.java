/*
 * Sends one key-value pair as an encrypted "ipl_ua" report. It runs on IplSender's handler thread.
 */
package com.duapps.gifmaker.util;

import com.briromex.base.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

final class ReportEventTask implements Runnable {
    final String key;
    final String value;

    ReportEventTask(String type, String event) {
        this.key = type;
        this.value = event;
    }

    @Override
    public void run() {
        try {
            JSONObject json = new JSONObject();
            // A null key throws JSONException, which is reported as fatal. A null value leaves the
            // object empty, so only et and v are sent.
            json.put(key, value);
            IplSender.statsClient.report("ipl_ua", IplSender.encryptPayload(json), 0);
        } catch (JSONException e) {
            Logger.fatalWithException(
                    "ipl report failed", e);
        }
    }
}
