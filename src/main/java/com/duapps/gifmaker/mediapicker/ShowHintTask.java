/*
 * Delayed task that shows the guide hint for 5000 ms. It does nothing if a touch has already
 * cleared hintPopup through dismissHint.
 */
package com.duapps.gifmaker.mediapicker;

import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

class ShowHintTask implements Runnable {
    final MediaPreviewActivity activity;

    ShowHintTask(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hintPopup != null) {
            Logger.info("MediaPreviewActivity", "display hint");
            activity.hintPopup.show(R.string.guidance_tap_to_view_features, 5000L);
        }
    }
}
