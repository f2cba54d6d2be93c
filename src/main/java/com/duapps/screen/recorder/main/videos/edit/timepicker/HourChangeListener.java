/*
 * Turns a change on the hour wheel into a shift of the picker's shared currentTime, notifies the
 * picker's listener if one is set, then rebuilds all wheels so the new time is fitted to the range
 * again.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelChangeListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelView;
import com.briromex.base.log.Logger;

import java.util.concurrent.TimeUnit;

class HourChangeListener implements WheelChangeListener {
    final TimePickerView picker;

    HourChangeListener(TimePickerView picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // The delta between the new and old wheel values is converted to milliseconds; for
        // example, moving from 1 to 2 adds 3,600,000 ms.
        picker.currentTime += TimeUnit.HOURS.toMillis((newValue - oldValue) % 60);
        Logger.info("TimePickerView", "current time = " + picker.currentTime);

        if (picker.listener != null) {
            picker.listener.onTimeChanged();
        }
        picker.updateWheels();
    }
}
