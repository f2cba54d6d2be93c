/*
 * On any dismissal of the compress dialog, logs the stop request and calls updateContentMargin,
 * which cancels the running compressor.
 */
package com.duapps.gifmaker.ui.dialog;

import android.content.DialogInterface;

import com.briromex.base.log.Logger;

class CompressDismissListener implements DialogInterface.OnDismissListener {
    final CompressDialog dialog;

    CompressDismissListener(CompressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Logger.info("GifCompressDialog", "ask to stop");
        this.dialog.updateContentMargin();
    }
}
