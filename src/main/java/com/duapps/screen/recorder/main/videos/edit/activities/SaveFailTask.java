/*
 * Runnable run on the UI thread after a failed GIF save: it shows the failure toast through the
 * activity reached via the callback's task, then hides the progress view.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.screen.recorder.ui.ToastUtil;

class SaveFailTask implements Runnable {
    final SaveGifCallback callback;

    SaveFailTask(SaveGifCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showToast(callback.task.activity, R.string.dugif_fail_save_gif);
        callback.task.activity.progressView.hide();
    }
}
