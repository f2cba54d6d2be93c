/*
 * Cancel listener for the saving settings dialog; it only writes a debug log, so cancelling starts
 * no export.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.DialogInterface;

import com.briromex.base.log.Logger;

class SavingCancelListener implements DialogInterface.OnCancelListener {
    final SavingSettingDialog dialog;

    SavingCancelListener(SavingSettingDialog savingSettingDialog) {
        this.dialog = savingSettingDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Logger.debug("SavingSettingDialog", "cancel click");
    }
}
