/*
 * Turns a change on the second wheel into a shift of the picker's shared currentTime, notifies the
 * picker's listener if one is set, then rebuilds all wheels through updateWheels.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelChangeListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelView;
import com.briromex.base.log.Logger;

import java.util.concurrent.TimeUnit;

class SecondChangeListener implements WheelChangeListener {
    final TimePickerView picker;

    SecondChangeListener(TimePickerView picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Example: moving from 10 to 25 adds 15,000 ms; the % 60 keeps the sign of the delta, so a
        // move back from 25 to 10 subtracts the same amount.
        this.picker.currentTime += TimeUnit.SECONDS.toMillis((newValue - oldValue) % 60);
        Logger.info("TimePickerView", "current time = " + this.picker.currentTime);

        if (this.picker.listener != null) {
            this.picker.listener.onTimeChanged();
        }
        this.picker.updateWheels();
    }
}
