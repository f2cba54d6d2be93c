/*
 * Confirm button of the SD card attention dialog: it turns the AppSettings update flag on, saves
 * the chosen storage index through the selector, closes the dialog and reports the confirmation.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.DialogInterface;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;

class StorageConfirmClickListener implements DialogInterface.OnClickListener {
    final StorageLocationSelector selector;
    final int index;
    final String title;

    StorageConfirmClickListener(StorageLocationSelector selector, int index,
                                String title) {
        this.selector = selector;
        this.index = index;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The direct save path in StorageLocationSelector sets this flag to false; only the
        // confirmed SD card path sets it to true.
        AppSettings.setUpdateEnabled(true);
        selector.saveStorageChoice(index, title);
        dialog.dismiss();
        GifReport.sdcardOk();
    }
}
