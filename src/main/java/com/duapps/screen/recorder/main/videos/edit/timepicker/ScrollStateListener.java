/*
 * Shared by all four wheels of the picker. It ignores scroll starts and forwards each scroll end
 * to the picker's OnTimeChangedListener as onScrollFinished, when a listener is set.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelScrollListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelView;

class ScrollStateListener implements WheelScrollListener {
    final TimePickerView picker;

    ScrollStateListener(TimePickerView picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        if (this.picker.listener != null) {
            this.picker.listener.onScrollFinished();
        }
    }
}
