package com.duapps.screen.recorder.ui;

import android.view.View;

/**
 * Close goes through cancel(), so the cancel listener fires before the dismiss.
 */
class CloseClickListener implements View.OnClickListener {
    final CommonDialog dialog;

    CloseClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }

}
