/*
 * Opens the time picker for the selected snippet's start time after pausing playback, in the same
 * way as the end-time listener.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;

class StartTimeClickListener implements View.OnClickListener {
    final TextTabPage page;

    StartTimeClickListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.player.pausePlayback();
        GifReport.editPageAction("text_time_adjust");
        TextTabPage.TimeRange tr = page.getSelectedRange();
        // Clips selectedSnippet to the trim range so the shown times lie within it.
        // selectedSnippet must already be set.
        page.clampToRange(tr);
        page.showSnippet(page.selectedSnippet);
        // Passes the trim start as min, the snippet end as ex and the current start as old.
        page.showTimePicker(page.startTimeView, (int) tr.start,
                (int) page.selectedSnippet.end,
                (int) page.selectedSnippet.start);
    }
}
