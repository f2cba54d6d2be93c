/*
 * Finishes the picker's choice: it reports the step, hands the notifier's current selection back
 * through the activity, then closes the activity.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.ToastUtil;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
    final MediaPickerActivity activity;

    ConfirmClickListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button's selected state is the gate, and SelectionCallback sets it from the
        // selection size, so fewer than two chosen paths end in a toast here.
        if (!activity.confirmButton.isSelected()) {
            ToastUtil.showToast(R.string.guidance_select_two_images);
            return;
        }

        GifReport.imageNext();

        ArrayList<String> selectedPaths = activity.notifier.getSelection();
        activity.returnSelection(selectedPaths);
        activity.finish();
    }
}
