/*
 * Closes the caption dialog when the cancel button is clicked; because nothing marked it
 * confirmed, the dismiss listener then reports a cancel.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CaptionDialog dialog;

    CancelClickListener(CaptionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dialog.dismiss();
    }
}
