/*
 * Forwards view clicks to the host preview fragment's click listener, doing nothing while that
 * listener is null.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.view.View;

class PickerClickListener implements View.OnClickListener {
    final ImagePreviewFragment host;

    PickerClickListener(ImagePreviewFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (host.clickListener != null) {
            host.clickListener.onClick(view);
        }
    }
}
