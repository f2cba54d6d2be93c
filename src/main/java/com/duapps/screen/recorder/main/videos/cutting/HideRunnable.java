/*
 * Sets the layout to GONE; CuttingLayout.hide runs it on the main thread, either directly or by
 * posting it.
 */
package com.duapps.screen.recorder.main.videos.cutting;

import android.view.View;

class HideRunnable implements Runnable {

    final CuttingLayout layout;

    HideRunnable(CuttingLayout cuttingLayout) {
        this.layout = cuttingLayout;
    }

    public void run() {
        this.layout.setVisibility(View.GONE);
    }
}
