/*
 * Handles a tap on the left time label: selects the left cursor, opens the time picker bounded by
 * 0 and the right value with the left value preselected, then notifies the container listener.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import android.view.View;

class LeftCursorClickListener implements View.OnClickListener {
    LeftCursorClickListener(RangeSeekBarContainer container) {
        this.container = container;
    }

    @Override
    public void onClick(View v)  {
        // Selecting first matters because the picker callback updates whichever cursor is
        // selected.
        container.seekBar.setCursorStatus(RangeSeekBar.CursorStatus.LEFT);
        int start = container.seekBar.getLeftCursorValue();
        int end = container.seekBar.getRightCursorValue();
        container.showTimePicker(true, 0, end, start);
        if(container.listener != null) {
            container.listener.onEditRequested(true);
        }
    }
    private final RangeSeekBarContainer container;
}
