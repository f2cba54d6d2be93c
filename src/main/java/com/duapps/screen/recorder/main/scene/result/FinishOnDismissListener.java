/*
 * Used as the result dialog's dismiss listener: it finishes RecordResultActivity and reports the
 * close each time the dialog is dismissed, so the activity ends with its dialog.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;

/**录屏结果页消失 finish掉activity
 */
class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final RecordResultActivity activity;

    FinishOnDismissListener(RecordResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
        GifReport.finishDialogClose();
    }
}
