/*
 * Handles the folder popup closing. It notifies the state listener and switches the indicator to
 * the closed arrow, but only when a state listener is set.
 */
package com.duapps.gifmaker.mediapicker.directory;

import android.widget.PopupWindow;

class DismissHandler implements PopupWindow.OnDismissListener {
    final DirectoryChooser chooser;

    DismissHandler(DirectoryChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onDismiss() {
        if (chooser.stateListener != null) {
            chooser.stateListener.onPopupDismissed();
            chooser.showClosedIndicator();
        }
    }
}
