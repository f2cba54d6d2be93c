/*
 * Asks the picker's first fragment to refresh its selection; fragment 0 must implement
 * PickerCallback or the cast throws.
 */
package com.duapps.gifmaker.mediapicker;

import com.duapps.gifmaker.mediapicker.photo.PickerCallback;

class InitialPageRunnable implements Runnable {
    final MediaPickerActivity activity;

    InitialPageRunnable(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((PickerCallback) activity.fragments.get(0)).refreshSelection();
    }
}
