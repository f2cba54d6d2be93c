/*
 * Ignores live changes of the end time picker and only reports a "text_time" edit-page action
 * through GifReport once a scroll finishes.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerView;

class EndTimeChangeListener implements TimePickerView.OnTimeChangedListener {
    final CaptionDialog dialog;

    EndTimeChangeListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTimeChanged() {
    }

    @Override
    public void onScrollFinished() {
        GifReport.editPageAction("text_time");
    }
}
