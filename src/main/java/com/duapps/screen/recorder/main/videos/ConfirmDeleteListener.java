/*
 * Positive-button handler of the delete dialog: it deletes the helper's imagePaths as they stand
 * at click time, then dismisses the dialog.
 */
package com.duapps.screen.recorder.main.videos;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final ImageDeleteHelper owner;

    ConfirmDeleteListener(ImageDeleteHelper imageDeleteHelper) {
        this.owner = imageDeleteHelper;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.owner.deleteFiles(this.owner.imagePaths);
        dialogInterface.dismiss();
    }
}
