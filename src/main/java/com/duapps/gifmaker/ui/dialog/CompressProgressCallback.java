package com.duapps.gifmaker.ui.dialog;

import com.duapps.gifmaker.decode.ProgressListener;
import com.briromex.base.concurrent.DelayedTaskHelper;

/**
 * Progress arrives from the background; it is reposted because updateProgress touches views.
 */
class CompressProgressCallback implements ProgressListener {
    final CompressTask task;

    CompressProgressCallback(CompressTask forgionCompressTask) {
        this.task = forgionCompressTask;
    }

    @Override
    public void onProgress(int i, int total) {
        DelayedTaskHelper.runOnUiThread(new CompressProgressRunnable(this, i, total));
    }
}
