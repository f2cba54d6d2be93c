/*
 * Runnable that BaseActivity.onCreate hands to DelayedTaskHelper.execute on every creation, so
 * that the start report is sent through GifReport.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.util.GifReport;

class BaseActivityInitRunnable implements Runnable {
    final BaseActivity activity;
    BaseActivityInitRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        GifReport.reportStart();
    }
}
