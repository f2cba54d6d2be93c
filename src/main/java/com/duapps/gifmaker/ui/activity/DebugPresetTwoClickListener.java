/*
 * Debug click handler that sends guide event 2 to UserGuideHelper on every tap, whatever view was
 * clicked.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.gifmaker.util.UserGuideHelper;

class DebugPresetTwoClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugPresetTwoClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserGuideHelper.onGuideEvent(2);
    }
}
