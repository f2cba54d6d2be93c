/*
 * Handles a pick in the storage location dialog. Index 0, or any index when StorageUtil reports
 * storage as available, is saved at once with the update flag cleared. Otherwise a cancelable
 * attention dialog appears: its confirm button saves the choice with the flag set, and its refuse
 * button only closes it. Every save goes through saveStorageChoice, which stores the index and
 * refreshes the activity's location views.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.briromex.base.storage.StorageUtil;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.dialog.ItemListDialog;
import com.duapps.screen.recorder.main.dialog.SettingItem;
import com.duapps.screen.recorder.ui.DuDialog;
import com.duappsi.gif.emoji.gifmaster.R;

class StorageLocationSelector
        implements ItemListDialog.OnItemClickListener<SettingItem> {
    final SettingActivity activity;

    StorageLocationSelector(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int index, SettingItem model) {
        // Index 0 skips the availability check; for example, index 1 with storage unavailable goes
        // to the attention dialog instead of being saved.
        if (index == 0 || StorageUtil.isStorageAvailable
                (activity)) {
            AppSettings.setUpdateEnabled(false);
            saveStorageChoice(index, model.title);
            // Reports "location_internal" for index 0 and "location_sdcard" for any other index
            // saved directly.
            GifReport.settingsPage(index == 0 ? "location_internal" : "location_sdcard");
        } else {
            showSdcardAttentionDialog(index, model.title);
            // The dialog path reports "location_sdcard" when the dialog opens, before the user has
            // confirmed or refused.
            GifReport.settingsPage("location_sdcard");
        }
    }

    /**
     * index and title are final so the confirm listener can carry them and save the choice only
     * after the user agrees.
     */
    private void showSdcardAttentionDialog(final int index,
                                           final String title) {
        // Inflated with no parent, because the view is handed to the dialog builder as its custom
        // content.
        View dUTipDialogView = LayoutInflater.from(activity)
                .inflate(R.layout.durec_sdcard_choose_attention_layout, null);
        TextView sdcardAttention = (TextView) dUTipDialogView
                .findViewById(R.id.attention);
        sdcardAttention.setText(activity.getString(R.string
                .dugif_external_priviate_storage_attention));
        new DuDialog.Builder
                (activity).setCustomView(dUTipDialogView).setCancelable(true)
                .setPositiveButton(R.string
                                .dugif_choose_sdcard_dialog_ok,
                        new StorageConfirmClickListener(this, index, title))
                .setNegativeButton(R.string
                                .dugif_choose_sdcard_dialog_refuse,
                        new StorageRefuseClickListener(this))
                .show();
    }

    final void saveStorageChoice(int index, String title) {
        // The dialog position itself is what gets stored, so the order of the storage list must
        // match what the readers of that setting expect.
        AppSettings.setAutoRecoverLevel(index);
        // Refreshes after the setting is written, so the activity's views show the new location.
        activity.refreshLocationViews();
    }
}
