/*
 * Click handler that passes any tap on its view to the preview activity's toggleToolbar.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

class ToggleControlsClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    ToggleControlsClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleToolbar();
    }
}
