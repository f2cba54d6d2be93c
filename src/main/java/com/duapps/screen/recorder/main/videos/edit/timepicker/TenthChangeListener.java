/*
 * Turns a change on the tenths wheel into a shift of the picker's shared currentTime in 100 ms
 * steps, then notifies the picker's listener if one is set.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelChangeListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelView;
import com.briromex.base.log.Logger;

class TenthChangeListener implements WheelChangeListener {
    final TimePickerView picker;

    TenthChangeListener(TimePickerView picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // % binds before * here, so the delta is reduced first: 3 to 7 adds 400 ms, and 9 to 0
        // gives -9, subtracting 900 ms.
        this.picker.currentTime += (newValue - oldValue) % 10 * 100;
        Logger.info("TimePickerView", "current time = " + this.picker.currentTime);

        if (this.picker.listener != null) {
            this.picker.listener.onTimeChanged();
        }
    }
}
