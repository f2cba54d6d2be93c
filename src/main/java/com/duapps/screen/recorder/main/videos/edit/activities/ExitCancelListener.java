/*
 * Dialog button handler that dismisses the dialog and then finishes the edit activity, so this
 * choice leaves the screen without starting a save.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final BaseVideoEditActivity activity;

    ExitCancelListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}
