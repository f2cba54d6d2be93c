/*
 * Stand-in for the reporter of the vendor push-notification SDK core. Every report is written to
 * NotifyRecords; once started, it also goes to the stats client as category "notify".
 */
package com.daldato.common.notify.report;

import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.records.NotifyRecords;
import com.daldato.dxservice.core.StatsClient;

import org.json.JSONObject;

public final class NotifyReporter {
    private static volatile boolean started;

    private NotifyReporter() {}

    public static void start() {
        started = true;
    }

    public static void reportDialogOpened(String id) {
        report("dialog_opened", id, null);
    }

    public static void reportShown(String id, String where) {
        report("shown_in", id, where);
    }

    public static void report(String event, String id, String detail) {
        NotifyRecords.log(event, id, detail);
        if (!started || NotifyRegistry.getContext() == null) return;
        try {
            StatsClient.getInstance(NotifyRegistry.getContext()).report("notify", 0,
                    new JSONObject().put("action", event).put("label", id).put("val", detail));
        } catch (Exception ignored) {
        }
    }
}
