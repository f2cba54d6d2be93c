/*
 * Makes the layout VISIBLE, which through CuttingLayout.setVisibility also resets the progress to
 * 0 and re-enables cancel.
 */
package com.duapps.screen.recorder.main.videos.cutting;

import android.view.View;

class ShowRunnable implements Runnable {

    final CuttingLayout layout;

    ShowRunnable(CuttingLayout cuttingLayout) {
        this.layout = cuttingLayout;
    }

    public void run() {
        this.layout.setVisibility(View.VISIBLE);
    }
}
