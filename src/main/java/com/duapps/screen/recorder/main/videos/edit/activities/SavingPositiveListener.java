/*
 * Handles the dialog's save button: it dismisses the dialog, then, if a listener is set, passes it
 * the dialog's current fps, width, height and quality index. With no listener set, the choice is
 * dropped.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.DialogInterface;

import com.briromex.base.log.Logger;

class SavingPositiveListener implements DialogInterface.OnClickListener {
    final SavingSettingDialog dialog;

    SavingPositiveListener(SavingSettingDialog savingSettingDialog) {
        this.dialog = savingSettingDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.debug("SavingSettingDialog", "positive click");
        this.dialog.dismiss();
        if (this.dialog.listener != null) {
            this.dialog.listener.onSettingsChosen(this.dialog.fps, this.dialog.width, this.dialog.height, this.dialog.qualityIndex);
        }
    }
}
