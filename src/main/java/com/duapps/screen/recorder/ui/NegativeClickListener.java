/*
 * Routes a negative-button click to the dialog's listener as BUTTON_NEGATIVE, and that listener
 * decides whether to dismiss; without a listener the dialog is simply dismissed.
 */
package com.duapps.screen.recorder.ui;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener{
    final DuDialog dialog;
    final DialogInterface.OnClickListener listener;

    NegativeClickListener(DuDialog dialog, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } else {
            dialog.dismiss();
        }
    }
}
