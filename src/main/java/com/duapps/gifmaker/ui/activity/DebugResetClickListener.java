/*
 * Debug click handler that writes 0 through AppSettings.setBuvc on each tap, whatever view was
 * clicked.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.briromex.base.AppSettings;

class DebugResetClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugResetClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppSettings.setBuvc(0);
    }
}
