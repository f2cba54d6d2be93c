package com.duapps.gifmaker.autoemoji;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

class GuidanceDismissCallback implements SystemDialogWatcher.Dismissable {

    private final GuidancePopup popup;

    GuidanceDismissCallback(GuidancePopup popup) {
        this.popup = popup;
    }

    /**
     * Closes the popup when a system dialog appears. Returning true drops this callback.
     */
    @Override
    public boolean shouldRemove() {
        popup.dismiss();
        return true;
    }
}
