package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final CaptionDialog dialog;

    ClearClickListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.editText.setText("");
    }
}
