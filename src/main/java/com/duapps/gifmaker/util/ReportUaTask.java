/*
 * Encrypts a prepared JSON object on IplSender's handler thread and sends it as an "ipl_ua"
 * report.
 */
package com.duapps.gifmaker.util;

import org.json.JSONObject;

final class ReportUaTask implements Runnable {
    final JSONObject json;

    ReportUaTask(JSONObject json) {
        this.json = json;
    }

    @Override
    public void run() {
        IplSender.statsClient.report("ipl_ua", IplSender.encryptPayload(json), 0);
    }
}
