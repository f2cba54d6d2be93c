/*
 * Applies a picked time to whichever cursor the bar has selected, then passes the side and value
 * to the container listener.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import com.duapps.screen.recorder.main.videos.edit.timepicker.TimePickerDialog;

class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {
    TimePickerCallback(RangeSeekBarContainer container, boolean isLeft) {
        this.container = container;
        this.isLeft = isLeft;
    }

    public void onTimeSet(int newValue) {
        // The cursor is chosen by cursorStatus, not by isLeft, which only reaches the listener.
        container.seekBar.setSelectedCursorValue(newValue);
        if(container.listener != null) {
            container.listener.onValueEdited(isLeft, newValue);
        }
    }
    private final RangeSeekBarContainer container;
    private final boolean isLeft;
}
