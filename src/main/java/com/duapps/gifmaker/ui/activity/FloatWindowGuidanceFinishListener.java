package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.duapps.screen.recorder.util.SystemDialogWatcher;

/**
 * Closes the guidance screen and starts the gif float window when the watched system dialog goes
 * away.
 */
class FloatWindowGuidanceFinishListener implements SystemDialogWatcher.Dismissable {
    final GIFFloatWindowGuidance activity;

    FloatWindowGuidanceFinishListener(GIFFloatWindowGuidance activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldRemove() {
        activity.finish();
        GifFloatManager.start6(GIFMakerApp.getInstance());
        // Always true, so removal is requested on the first call.
        return true;
    }
}
