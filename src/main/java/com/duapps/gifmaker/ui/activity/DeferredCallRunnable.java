package com.duapps.gifmaker.ui.activity;

/**
 * When run, hides the save views of the export task's activity once export has finished.
 */
class DeferredCallRunnable implements Runnable {
    final ExportGifTask host;

    DeferredCallRunnable(ExportGifTask task) {
        this.host = task;
    }

    @Override
    public void run() {
        host.activity.hideSaveViews();
    }
}
