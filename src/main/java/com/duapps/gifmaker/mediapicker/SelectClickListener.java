/*
 * Toggles the current item in the activity's selection, based on the counter view's selected
 * state. Deselecting clears the badge and removes currentPath. Selecting is refused with a toast
 * if maxCount would be exceeded; otherwise the badge shows the new 1-based position and
 * currentPath is appended.
 */
package com.duapps.gifmaker.mediapicker;

import android.view.View;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

class SelectClickListener implements View.OnClickListener {
    final MediaPreviewActivity activity;

    SelectClickListener(MediaPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean selected = activity.selectedCountView.isSelected();
        if (selected) {
            activity.updateSelectedCount(false, -1);
        } else {
            // With 9 picked and maxCount 9, 10 > 9, so the click is refused and nothing changes.
            if (activity.selectedPaths.size() + 1 > activity.maxCount) {
                ToastUtil.showLongToast(activity.getApplicationContext(), activity.getString(R.string.picker_over_max_count_tips, activity.maxCount));
                return;
            }
            activity.updateSelectedCount(true, activity.selectedPaths.size());
        }
        if (selected) {
            activity.selectedPaths.remove(activity.currentPath);
        } else {
            activity.selectedPaths.add(activity.currentPath);
        }
        if (!selected)
            GifReport.imagePreviewSelect();
        else
            GifReport.previewSelectCancel();
    }
}
