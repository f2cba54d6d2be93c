/*
 * Opens the time picker for the selected snippet's end time, after pausing playback.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class EndTimeClickListener implements View.OnClickListener {
    final TextTabPage page;

    EndTimeClickListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.player.pausePlayback();
        GifReport.editPageAction("text_time_adjust");
        TextTabPage.TimeRange tr = page.getSelectedRange();
        // First clips selectedSnippet to the trim range, so the shown times and the picker values
        // lie within it. selectedSnippet must already be set.
        page.clampToRange(tr);
        page.showSnippet(page.selectedSnippet);
        // Passes the snippet start as min, the trim end as ex and the current end as old.
        page.showTimePicker(page.endTimeView, (int) page.selectedSnippet.start,
                (int) tr.end, (int) page.selectedSnippet.end);
    }
}
