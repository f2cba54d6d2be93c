package com.briromex.base.stats;

/**
 * Task queued by EventReporter.reportTimed; keeps the reporter that queued it and the event.
 */
class ReportRunnableB implements Runnable{
    final EventReporter owner;
    final String category, action, label;
    final long val;

    ReportRunnableB(EventReporter owner, String category, String action, String label, long val) {
        this.owner = owner;
        this.category = category;
        this.action = action;
        this.label = label;
        this.val = val;
    }

    /**
     * Hands the event, with its value, to the app's stats reporter.
     */
    @Override
    public void run() {
        com.duapps.gifmaker.util.EventReporter.reportEvent(category, action, label, String.valueOf(val));
    }
}
