/*
 * Runnable that calls the picker activity's refreshViews, so that refresh can be posted to run
 * later.
 */
package com.duapps.gifmaker.mediapicker;

class RefreshRunnable implements Runnable {
    final MediaPickerActivity activity;

    RefreshRunnable(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshViews();
    }
}
