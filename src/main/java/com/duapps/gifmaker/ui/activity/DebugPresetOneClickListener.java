/*
 * Debug click handler that sends guide event 1 to UserGuideHelper on every tap, whatever view was
 * clicked.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.gifmaker.util.UserGuideHelper;

class DebugPresetOneClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugPresetOneClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserGuideHelper.onGuideEvent(1);
    }
}
