/*
 * Shows the one toast that ends a delete batch: the caller-supplied successResId on success,
 * otherwise the fixed delete-failed string.
 */
package com.duapps.screen.recorder.main.videos;

import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class DeleteResultRunnable implements Runnable {

    final ImageDeleteHelper owner;

    final boolean success;

    DeleteResultRunnable(ImageDeleteHelper imageDeleteHelper, boolean success) {
        this.owner = imageDeleteHelper;
        this.success = success;
    }

    public void run() {
        // DeleteFilesRunnable passes true when at least one path was deleted, so a batch with some
        // failures still shows the success text.
        if(this.success) {
            ToastUtil.showToast(this.owner.successResId);
        } else {
            ToastUtil.showToast(R.string.dugif_del_fail);
        }
    }
}
