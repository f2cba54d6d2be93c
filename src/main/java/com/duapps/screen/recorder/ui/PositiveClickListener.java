/*
 * Forwards a positive-button click to the listener as BUTTON_POSITIVE without dismissing the
 * dialog. The listener must be non-null, and DuDialog only creates this class with one.
 */
package com.duapps.screen.recorder.ui;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener{

    final DuDialog dialog;
    final DialogInterface.OnClickListener listener;

    PositiveClickListener(DuDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
