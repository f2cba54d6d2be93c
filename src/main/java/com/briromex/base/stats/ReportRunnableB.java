package com.briromex.base.stats;

/**
 * Task queued by EventReporter.reportTimed; keeps the reporter that queued it.
 */
class ReportRunnableB implements Runnable{
    final EventReporter owner;

    ReportRunnableB(EventReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
