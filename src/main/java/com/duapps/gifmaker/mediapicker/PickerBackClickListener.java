/*
 * Makes the picker's back control call the activity's onBackPressed, matching the system back key.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

class PickerBackClickListener implements View.OnClickListener {
    final MediaPickerActivity activity;

    PickerBackClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
