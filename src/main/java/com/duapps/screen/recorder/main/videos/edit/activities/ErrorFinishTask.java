/*
 * Runnable that ends the edit screen after an error: it shows errorCode as a long toast, hides the
 * loading overlay, and finishes the activity.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.view.View;

import com.duapps.screen.recorder.ui.ToastUtil;

class ErrorFinishTask implements Runnable {
    final BaseVideoEditActivity activity;
    final int errorCode;

    ErrorFinishTask(BaseVideoEditActivity baseVideoEditActivity, int errorCode) {
        this.activity = baseVideoEditActivity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        ToastUtil.showLongToast(activity.getApplicationContext(), errorCode);
        activity.loadingView.setVisibility(View.GONE);
        activity.finish();
    }
}
