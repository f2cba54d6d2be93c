/*
 * When the system dialog watcher fires, dismisses the transform dialog, which sets the cancel flag
 * and stops the decoder through TransformDismissListener.
 */
package com.duapps.gifmaker.ui.dialog;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

class TransformCancelCallback implements SystemDialogWatcher.Dismissable {
    final TransformDialog dialog;

    TransformCancelCallback(TransformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldRemove() {
        dialog.dismiss();
        return false;
    }
}
