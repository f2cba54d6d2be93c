/*
 * Posted to the UI thread by ModifyProgressListener once decoding reaches its last step; it shows
 * a long "finished" toast using the application context of the task's activity.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.ui.ToastUtil;

class ModifyFinishedRunnable implements Runnable{
    final ModifyProgressListener progressListener;

    ModifyFinishedRunnable(ModifyProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        ToastUtil.showLongToast(progressListener.task.activity.getApplicationContext(),"finished");
    }
}
