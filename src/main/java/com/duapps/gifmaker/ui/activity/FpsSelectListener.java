/*
 * Handles a pick in the frame-rate dialog: the clicked position indexes
 * AppSettings.getFpsOptions(), and that value is reported, saved as the screen-recording fps and
 * shown in the summary.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.dialog.ItemListDialog;
import com.duappsi.gif.emoji.gifmaster.R;

class FpsSelectListener implements ItemListDialog.OnItemClickListener<Object> {

    final SettingActivity activity;

    FpsSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int index, Object model) {
        // The dialog position must match the options array order; for example, index 2 selects the
        // third fps option, and a position outside the array throws.
        int fps = AppSettings.getFpsOptions()[index];
        GifReport.gifFps(String.valueOf(fps));
        AppSettings.setScreenRecFps(fps);
        // The summary is built from the dugif_nfps_fmt format string, with the fps number as its
        // only argument.
        activity.screenRecFpsSummaryView.setText(activity.getResources()
                .getString(R.string.dugif_nfps_fmt, fps));
    }
}
