/*
 * Reports a click through GifReport.accessWindowClick and then dismisses the dialog passed in at
 * construction, so each click is reported before the dialog closes.
 */
package com.duapps.screen.recorder.main.gif;

import android.app.Dialog;
import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class OverlayPermissionClickListener implements View.OnClickListener {
    final RequestDrawOverlayPermissionActivity activity;
    final Dialog dialog;

    OverlayPermissionClickListener(RequestDrawOverlayPermissionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        GifReport.accessWindowClick();
        dialog.dismiss();
    }
}
