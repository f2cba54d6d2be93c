/*
 * Stand-in for the open tracking of the vendor push-notification SDK core.
 */
package com.daldato.common.notify.track;

import com.daldato.common.notify.report.NotifyReporter;

public final class NotifyTracker {
    private NotifyTracker() {}

    public static void markOpened(String id) {
        NotifyReporter.report("opened", id, null);
    }
}
