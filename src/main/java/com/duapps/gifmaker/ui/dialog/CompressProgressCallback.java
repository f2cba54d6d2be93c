/*
 * Receives compressor progress on the background thread and posts each update to the UI thread as
 * a CompressProgressRunnable, since the dialog's updateProgress touches views directly.
 */
package com.duapps.gifmaker.ui.dialog;

import com.duapps.gifmaker.decode.ProgressListener;
import com.briromex.base.concurrent.DelayedTaskHelper;

class CompressProgressCallback implements ProgressListener {
    final CompressTask task;

    CompressProgressCallback(CompressTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int i, int total) {
        DelayedTaskHelper.runOnUiThread(new CompressProgressRunnable(this, i, total));
    }
}
