/*
 * Forwards a cancel of the base share sheet's CommonDialog to the share dialog's listener, when
 * one is set, as onCancel.
 */
package com.duapps.screen.recorder.main.share;

import com.duapps.screen.recorder.ui.CommonDialog;

class CancelListener implements CommonDialog.OnCancelListener {
    final ShareDialog shareDialog;

    CancelListener(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onCancel(CommonDialog dialog) {
        // The listener may be null when setData was given none, so the null check keeps cancelling
        // safe.
        if (shareDialog.listener != null) {
            shareDialog.listener.onCancel();
        }
    }
}
