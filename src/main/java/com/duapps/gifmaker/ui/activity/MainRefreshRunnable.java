/*
 * Runnable that, when run, opens the media chooser with MainActivity's mediaSelectionCallback,
 * reading the field at run time rather than at construction.
 */
package com.duapps.gifmaker.ui.activity;

class MainRefreshRunnable implements Runnable {
    final MainActivity activity;

    MainRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMediaChooser(activity.mediaSelectionCallback);
    }
}
