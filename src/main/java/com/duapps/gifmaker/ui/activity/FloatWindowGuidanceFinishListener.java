package com.duapps.gifmaker.ui.activity;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

/**
 * Closes the guidance screen when the watched system dialog goes away; finish starts the gif float
 * window.
 */
class FloatWindowGuidanceFinishListener implements SystemDialogWatcher.Dismissable {
    final GIFFloatWindowGuidance activity;

    FloatWindowGuidanceFinishListener(GIFFloatWindowGuidance activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldRemove() {
        activity.finish();
        // Always true, so removal is requested on the first call.
        return true;
    }
}
