/*
 * Bridges the platform dialog's cancel callback to the share dialog's listener, so cancelling the
 * share sheet reports onCancel when a listener is set.
 */
package com.duapps.screen.recorder.main.share;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final ShareDialogWithDialog shareDialog;

    CancelDialogListener(ShareDialogWithDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener is optional and set through setData, so a share dialog without one cancels
        // silently.
        if (shareDialog.listener != null) {
            shareDialog.listener.onCancel();
        }
    }
}
