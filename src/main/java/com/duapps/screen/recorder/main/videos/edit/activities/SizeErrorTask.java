/*
 * Runnable that shows the size error toast through the activity reached via its ProcessResultTask,
 * then finishes that activity.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class SizeErrorTask implements Runnable {
    final ProcessResultTask activity;

    SizeErrorTask(ProcessResultTask processResultTask) {
        activity = processResultTask;
    }

    @Override
    public void run() {
        ToastUtil.showToast(activity.activity, R.string.dugif_size_small_error);
        activity.activity.finish();
    }
}
