/*
 * Closes the conversion dialog after a conversion error; nothing is shared and the share sheet
 * stays open for another tap.
 */
package com.duapps.screen.recorder.main.share;

class TransformErrorTask implements Runnable {
    final TransformListener listener;

    TransformErrorTask(TransformListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shareDialog.transformDialog.dismiss();
    }
}
