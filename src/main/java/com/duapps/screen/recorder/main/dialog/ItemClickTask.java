/*
 * Handles a radio dialog item click after its delay has passed, then closes the dialog.
 */
package com.duapps.screen.recorder.main.dialog;

import android.view.View;

import com.briromex.base.log.Logger;

class ItemClickTask implements Runnable {
    final SettingsRadioDialog radioDialog;
    final View view;

    ItemClickTask(SettingsRadioDialog settingsRadioDialog, View v) {
        radioDialog = settingsRadioDialog;
        view = v;
    }

    @Override
    public void run() {
        // The dialog may have left the window during the delay; in that case the click is logged
        // and dropped, with no callback and no dismiss.
        if (!radioDialog.attached) {
            Logger.info(SettingsRadioDialog.TAG2, "DuSettingsRadioDialog has been detached from window");
            return;
        }
        if (radioDialog.listener != null) {
            // The view id is the item's index, as set by ItemListDialog.addItems.
            SettingItem item = radioDialog.items.get(view.getId());
            radioDialog.listener.onItemClick(view, view.getId(), item);
        }
        radioDialog.dismiss();
    }
}
