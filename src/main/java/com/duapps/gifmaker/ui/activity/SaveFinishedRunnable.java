/*
 * Posted to the UI thread by SaveProgressListener once encoding reaches its last step; it shows a
 * long "finished" toast using the application context of the task's activity.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.ui.ToastUtil;

class SaveFinishedRunnable implements Runnable {
    final SaveProgressListener progressListener;

    SaveFinishedRunnable(SaveProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        ToastUtil.showLongToast(progressListener.task.activity.getApplicationContext(),
                "finished");
    }
}
