/*
 * Stand-in for the click/show statistics of the vendor push-notification SDK core.
 */
package com.daldato.common.notify.stats;

import com.daldato.common.notify.report.NotifyReporter;

public final class NotifyStats {
    private NotifyStats() {}

    public static void recordClick(String id, String label) {
        NotifyReporter.report("click", id, label);
    }

    public static void recordShow(String id, String actionType) {
        NotifyReporter.report("show", id, actionType);
    }
}
