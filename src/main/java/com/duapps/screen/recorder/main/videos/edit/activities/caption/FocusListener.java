/*
 * When the caption text field gains focus, this asks the dialog's window to keep the soft keyboard
 * visible. Losing focus changes nothing.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class FocusListener implements View.OnFocusChangeListener {
    final CaptionDialog dialog;

    FocusListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The window can be null, so the mode is only set when a window exists.
            Window window = this.dialog.dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }
}
