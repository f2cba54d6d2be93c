/*
 * Handles a tap on the right time label: selects the right cursor, then opens the time picker
 * bounded by the left value and the bar's maximum with the right value preselected, and notifies
 * the container listener.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import android.view.View;

class RightCursorClickListener implements View.OnClickListener {
    RightCursorClickListener(RangeSeekBarContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v) {
        container.seekBar.setCursorStatus(RangeSeekBar.CursorStatus.RIGHT);
        int start = container.seekBar.getLeftCursorValue();
        int end = container.seekBar.getRightCursorValue();
        container.showTimePicker(false, start, container.seekBar.getMax(), end);
        if(container.listener != null) {
            container.listener.onEditRequested(false);
        }
    }
    private final RangeSeekBarContainer container;
}
