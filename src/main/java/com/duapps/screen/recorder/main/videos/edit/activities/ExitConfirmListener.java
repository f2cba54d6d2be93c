/*
 * Dialog button handler that dismisses the dialog, records a save click tagged "dialog", and then
 * starts the activity's save flow through onSaveClicked.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final BaseVideoEditActivity activity;

    ExitConfirmListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GifReport.saveGifClick("dialog");
        activity.onSaveClicked();
    }
}
