/*
 * When the system dialog watcher fires, dismisses the compress dialog, which in turn cancels the
 * compression through CompressDismissListener.
 */
package com.duapps.gifmaker.ui.dialog;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

class CompressCancelCallback implements SystemDialogWatcher.Dismissable {
    final CompressDialog dialog;

    CompressCancelCallback(CompressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldRemove() {
        dialog.dismiss();
        return false;
    }
}
