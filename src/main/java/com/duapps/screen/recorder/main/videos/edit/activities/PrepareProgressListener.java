/*
 * Turns decode progress into loading-bar updates: each onProgress report is wrapped in a
 * PrepareProgressTask and posted through DelayedTaskHelper, together with the bounds held here.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.decode.ProgressListener;

class PrepareProgressListener implements ProgressListener {
    final ProcessResultTask activity;
    /**
     * In PrepareProgressTask, zero work done maps to endProgress and the result is capped at
     * startProgress, so startProgress is the upper bound.
     */
    final int startProgress;
    final int endProgress;

    PrepareProgressListener(ProcessResultTask processResultTask, int startProgress, int endProgress) {
        activity = processResultTask;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    @Override
    public void onProgress(int current, int all) {
        DelayedTaskHelper.post(new PrepareProgressTask(this, current, all));
    }
}
