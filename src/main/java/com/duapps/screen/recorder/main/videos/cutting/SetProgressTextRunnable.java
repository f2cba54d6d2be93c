/*
 * Sets the progress label from a string resource id; CuttingLayout.setProgressText runs it on the
 * main thread.
 */
package com.duapps.screen.recorder.main.videos.cutting;

class SetProgressTextRunnable implements Runnable {

    final CuttingLayout layout;

    final int resId;

    SetProgressTextRunnable(CuttingLayout cuttingLayout, int i) {
        this.layout = cuttingLayout;
        this.resId = i;
    }

    public void run() {
        this.layout.progressText.setText(this.resId);
    }
}
