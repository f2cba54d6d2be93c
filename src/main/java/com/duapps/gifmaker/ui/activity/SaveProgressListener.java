/*
 * Encoding progress listener for ModifyFilesTask: it logs each step, sets the activity's progress
 * bar to a percentage, and posts SaveFinishedRunnable to the UI thread when cur equals all.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.decode.ProgressListener;

class SaveProgressListener implements ProgressListener{

    final ModifyFilesTask task;

    SaveProgressListener(ModifyFilesTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(int cur, int all) {
        Logger.error("ModifyActivity", "current = " + cur + " all = " + all);
        // For example, 5 of 5 gives 100 and also meets the cur == all check; an all of 0 throws
        // ArithmeticException.
        task.activity.progressBar.setProgress((cur * 100) / all);
        if (cur == all) {
            //finished
            DelayedTaskHelper.runOnUiThread(new SaveFinishedRunnable(this));
        }
    }
}
