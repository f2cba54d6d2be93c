package com.duapps.screen.recorder.main.videos.edit.pages;

import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerDialog;
import com.duapps.screen.recorder.util.TimeFormatter;

class TimePickListener implements TimePickerDialog.OnTimeSetListener {
    final TextTabPage page;
    final TextView view;

    TimePickListener(TextTabPage page, TextView view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void onTimeSet(int time) {
        // The label shows the raw picked time. showSnippet below rewrites it with the snapped
        // value.
        view.setText(TimeFormatter.formatTimeTenths(time, page.duration));
        TextTabPage.TimeRange tr = page.getSelectedRange();
        if (view == page.startTimeView) {
            // snap to the range edge when within the same 100 ms step
            time = (time / 100 == tr.start / 100) ? (int) tr.start : time;
            page.selectedSnippet.start = time;
            // Only a start change seeks, so the preview shows the caption from its new beginning.
            page.player.seekTo(time);
        } else {
            // snap to the range edge when within the same 100 ms step
            time = (time / 100 == tr.end / 100) ? (int) tr.end : time;
            page.selectedSnippet.end = time;
        }
        page.showSnippet(page.selectedSnippet);
    }
}
