/*
 * Closes the result dialog's underlying Dialog; RecordResultDialog.dismiss posts this task to the
 * UI thread.
 */
package com.duapps.screen.recorder.main.scene.result;

class DismissTask implements Runnable {
    final RecordResultDialog dialog;

    DismissTask(RecordResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dialog.dismiss();
    }
}
