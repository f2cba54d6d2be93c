/*
 * Debug click handler that calls UserGuideHelper.resetAllGuides and then re-initialises
 * UserGuideHelper with the application instance, so the init step runs on whatever state the reset
 * left.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.util.UserGuideHelper;

class DebugCacheClickListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugCacheClickListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UserGuideHelper.resetAllGuides();
        UserGuideHelper.init(GIFMakerApp.getInstance());
    }
}
