package com.briromex.base.stats;

/**
 * Task queued by EventReporter.reportFlagged; keeps the reporter that queued it and the event.
 */
class ReportRunnableA implements Runnable{

    final EventReporter owner;
    final String category, action, label;

    ReportRunnableA(EventReporter owner, String category, String action, String label) {
        this.owner = owner;
        this.category = category;
        this.action = action;
        this.label = label;
    }

    /**
     * Hands the event to the app's stats reporter.
     */
    @Override
    public void run() {
        com.duapps.gifmaker.util.EventReporter.reportEvent(category, action, label, null);
    }
}
