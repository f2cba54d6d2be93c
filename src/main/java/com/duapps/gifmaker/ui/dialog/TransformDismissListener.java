/*
 * On any dismissal of the transform dialog, logs the stop request and calls updateContentMargin,
 * which marks the run cancelled and asks the decoder to stop.
 */
package com.duapps.gifmaker.ui.dialog;

import android.content.DialogInterface;

import com.briromex.base.log.Logger;

class TransformDismissListener implements DialogInterface.OnDismissListener {
    final TransformDialog dialog;

    TransformDismissListener(TransformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.info("GifTransformationDialog", "ask to stop");
        this.dialog.updateContentMargin();
    }
}
