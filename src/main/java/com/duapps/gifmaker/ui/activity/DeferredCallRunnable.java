package com.duapps.gifmaker.ui.activity;

/**
 * When run, tells the export task's activity that export has finished.
 */
class DeferredCallRunnable implements Runnable {
    final ExportGifTask host;

    DeferredCallRunnable(ExportGifTask task) {
        this.host = task;
    }

    @Override
    public void run() {
        host.activity.onExportFinished();
    }
}
