/*
 * Finishes the edit activity once the dialog it is attached to is dismissed, however that
 * dismissal came about, so closing the dialog also closes the screen.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final BaseVideoEditActivity activity;

    DialogDismissListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.finish();
    }
}
