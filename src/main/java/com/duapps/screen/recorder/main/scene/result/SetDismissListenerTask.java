/*
 * Runnable that attaches a dismiss listener to the result dialog's underlying Dialog.
 * RecordResultDialog.setDismissListener posts it so the listener is set on the UI thread.
 */
package com.duapps.screen.recorder.main.scene.result;

import android.content.DialogInterface;

class SetDismissListenerTask implements Runnable {
    final RecordResultDialog recordDialog;
    final DialogInterface.OnDismissListener listener;

    SetDismissListenerTask(RecordResultDialog recordDialog, DialogInterface.OnDismissListener listener) {
        this.recordDialog = recordDialog;
        this.listener = listener;
    }

    @Override
    public void run() {
        recordDialog.dialog.setOnDismissListener(listener);
    }
}
