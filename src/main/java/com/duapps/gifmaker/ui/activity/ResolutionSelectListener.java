/*
 * Handles a pick in the resolution dialog: it reads the label at the tapped position, reports it,
 * saves its numeric part as the recording resolution and shows the full label.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.dialog.ItemListDialog;
import com.duappsi.gif.emoji.gifmaster.R;

class ResolutionSelectListener
        implements ItemListDialog.OnItemClickListener<Object> {
    final SettingActivity activity;

    ResolutionSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int index, Object model) {
        String resolution = activity.getResources().getStringArray(R.array.screen_rec_resolution)[index];
        GifReport.gifResolution(resolution);
        // Drops the label's last character and parses the rest as an int, so each entry must be
        // digits plus one trailing character; a label like "720p" saves 720, and any other shape
        // throws NumberFormatException.
        AppSettings.setScreenRecResolution(Integer.parseInt(resolution.substring(0,
                resolution.length() - 1)));
        activity.screenRecResolutionSummaryView
                .setText(resolution);
    }
}
