package com.briromex.base.stats;

/**
 * Task queued by EventReporter.reportFlagged; keeps the reporter that queued it.
 */
class ReportRunnableA implements Runnable{

    final EventReporter owner;

    ReportRunnableA(EventReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
