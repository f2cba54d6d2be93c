/*
 * Hides the caption style panel when its background is tapped, with no further callback.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.view.View;

class HideClickListener implements View.OnClickListener {
    final CaptionColorPicker panel;
    HideClickListener(CaptionColorPicker pickerPanel){
        super();
        panel = pickerPanel;
    }

    @Override
    public void onClick(View v) {
        panel.hide();
    }
}
