/*
 * Dismisses the dialog it is attached to as a button handler; the button index is ignored, so any
 * button wired to it simply closes the dialog.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.DialogInterface;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final BaseVideoEditActivity activity;

    DialogDismissClickListener(BaseVideoEditActivity baseVideoEditActivity) {
        this.activity = baseVideoEditActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
