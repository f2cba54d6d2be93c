/*
 * Forwards a font chosen in the font picker to the caption panel's listener. When no listener is
 * set the pick is ignored, and the panel stays open either way.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontView;

class FontPickListener implements FontView.OnFontPickListener {
    final CaptionColorPicker picker;

    FontPickListener(CaptionColorPicker picker) {
        super();
        this.picker = picker;
    }

    @Override
    public void onFontSelected(FontSelection typeface) {
        if (picker.listener != null) {
            picker.listener.onFontSelected(typeface);
        }
    }
}
