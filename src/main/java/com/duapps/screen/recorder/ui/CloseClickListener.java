package com.duapps.screen.recorder.ui;

import android.view.View;

/**
 * Close goes through cancel(), so the cancel listener fires before the dismiss.
 * Serves both {@link DuDialog} and {@link CommonDialog}.
 */
class CloseClickListener implements View.OnClickListener{
    final DuDialog dialog;
    final CommonDialog commonDialog;

    CloseClickListener(DuDialog dialog) {
        this.dialog = dialog;
        this.commonDialog = null;
    }

    CloseClickListener(CommonDialog dialog) {
        this.dialog = null;
        this.commonDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // cancel() rather than dismiss(), so a registered OnCancelListener runs before the dialog
        // closes.
        if (dialog != null) {
            dialog.cancel();
        } else {
            commonDialog.cancel();
        }
    }
}
