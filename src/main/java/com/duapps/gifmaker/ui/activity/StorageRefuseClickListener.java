/*
 * Refuse button of the SD card attention dialog: it closes the dialog and reports the refusal,
 * leaving the saved storage choice unchanged.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.duapps.gifmaker.util.GifReport;

class StorageRefuseClickListener implements DialogInterface.OnClickListener {
    final StorageLocationSelector selector;

    StorageRefuseClickListener(StorageLocationSelector selector) {
        this.selector = selector;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        GifReport.sdcardNo();
    }
}
