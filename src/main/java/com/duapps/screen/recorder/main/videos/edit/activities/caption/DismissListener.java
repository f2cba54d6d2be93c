/*
 * Reports onCancel whenever the caption dialog closes without a prior confirm, whatever caused it
 * to close. The parameter shadows the field, so this.dialog is used.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnDismissListener {
    final CaptionDialog dialog;

    DismissListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!this.dialog.confirmed && this.dialog.listener != null) {
            this.dialog.listener.onCancel();
        }
    }
}
