package com.duapps.gifmaker.ui.dialog;

import com.duapps.screen.recorder.util.SystemDialogWatcher;

/**
 * The watcher firing dismisses the dialog, which cancels work through CompressDismissListener.
 */
class CompressCancelCallback implements SystemDialogWatcher.Dismissable {
    final CompressDialog dialog;

    CompressCancelCallback(CompressDialog forgionCompressDialog) {
        this.dialog = forgionCompressDialog;
    }

    @Override
    public boolean shouldRemove() {
        dialog.dismiss();
        return false;
    }
}
