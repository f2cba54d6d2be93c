/*
 * Debug click handler that sends guide event 3 to UserGuideHelper on every tap, whatever view was
 * clicked.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.gifmaker.util.UserGuideHelper;

class DebugPresetThreeClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugPresetThreeClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserGuideHelper.onGuideEvent(3);
    }
}
