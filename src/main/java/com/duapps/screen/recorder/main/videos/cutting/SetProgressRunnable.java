/*
 * Carries one progress value, captured when the call is made, to the layout's progress view;
 * CuttingLayout.setProgress runs it on the main thread.
 */
package com.duapps.screen.recorder.main.videos.cutting;

class SetProgressRunnable implements Runnable {

    final CuttingLayout layout;

    final int progress;

    SetProgressRunnable(CuttingLayout cuttingLayout, int i) {
        this.layout = cuttingLayout;
        this.progress = i;
    }

    public void run() {
        this.layout.progressView.setProgress(this.progress);
    }
}
