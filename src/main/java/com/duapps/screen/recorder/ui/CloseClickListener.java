package com.duapps.screen.recorder.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    final DuDialog dialog;

    CloseClickListener(DuDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // cancel() rather than dismiss(), so a registered OnCancelListener runs before the dialog
        // closes.
        dialog.cancel();
    }
}
