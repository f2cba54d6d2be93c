/*
 * Closes the caption style panel when OK is tapped. Color and font picks were already forwarded as
 * they happened.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.view.View;

class ColorOkClickListener implements View.OnClickListener {
    final CaptionColorPicker panel;

    ColorOkClickListener(CaptionColorPicker picker) {
        super();
        this.panel = picker;
    }

    @Override
    public void onClick(View v) {
        panel.hide();
    }
}
