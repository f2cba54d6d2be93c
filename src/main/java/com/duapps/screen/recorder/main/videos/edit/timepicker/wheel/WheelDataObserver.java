/*
 * Forwards adapter data-set events to the wheel. It invalidates the wheel with false on a change
 * and with true when the data is invalidated.
 */
package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

import android.database.DataSetObserver;

// Wheel changed listener
class WheelDataObserver extends DataSetObserver {
    WheelDataObserver(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    public void onChanged() {
        wheelView.invalidateWheel(false);
    }

    public void onInvalidated() {
        wheelView.invalidateWheel(true);
    }

    private final WheelView wheelView;
}
