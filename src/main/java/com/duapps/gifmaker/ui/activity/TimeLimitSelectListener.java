/*
 * Handles a pick in the time limit dialog: it reads the label at the tapped position, reports it,
 * saves it as the recording time limit in milliseconds and shows the label.
 */
package com.duapps.gifmaker.ui.activity;

import android.view.View;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.dialog.ItemListDialog;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.concurrent.TimeUnit;

class TimeLimitSelectListener
        implements ItemListDialog.OnItemClickListener<Object> {

    final SettingActivity activity;

    TimeLimitSelectListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v,
                            int index, Object model)

    {
        String timeLimit = activity.getResources().getStringArray(R.array.screen_rec_time_limit)[index];
        GifReport.timeLimitClick(timeLimit);
        // The label minus its last character is parsed as whole seconds and converted; a label
        // like "30s" saves 30000, while a non-numeric remainder throws NumberFormatException.
        AppSettings.setScreenRecTimeLimit(TimeUnit.SECONDS.toMillis(Long.parseLong
                (timeLimit.substring(0, timeLimit.length() - 1))));
        activity.screenRecTimeLimitSummaryView.setText(timeLimit);
    }
}
