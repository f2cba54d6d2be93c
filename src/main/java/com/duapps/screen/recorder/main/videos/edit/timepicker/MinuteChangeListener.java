/*
 * Turns a change on the minute wheel into a shift of the picker's shared currentTime, notifies the
 * picker's listener if one is set, then rebuilds all wheels through updateWheels.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker;

import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelChangeListener;
import com.duapps.screen.recorder.main.videos.edit.timepicker.wheel.WheelView;
import com.briromex.base.log.Logger;

import java.util.concurrent.TimeUnit;

class MinuteChangeListener implements WheelChangeListener {
    final TimePickerView picker;

    MinuteChangeListener(TimePickerView picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Java's % keeps the sign of the delta, so going from 59 to 0 gives -59 and subtracts
        // 3,540,000 ms, while 10 to 25 adds 900,000 ms.
        picker.currentTime += TimeUnit.MINUTES.toMillis((newValue - oldValue) % 60);
        Logger.info("TimePickerView", "current time = " + this.picker.currentTime);

        if (this.picker.listener != null) {
            this.picker.listener.onTimeChanged();
        }
        this.picker.updateWheels();
    }
}
