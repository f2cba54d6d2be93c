/*
 * When the preview pager lands on a position, stores that position's path as the activity's
 * current path, then refreshes the options, selection state and activity alias for it, in that
 * order.
 */
package com.duapps.gifmaker.mediapicker;

import com.duapps.gifmaker.mediapicker.photo.ImagePreviewFragment;

import java.util.List;

class ItemSelectedCallback implements ImagePreviewFragment.OnItemSelectedListener {
    final MediaPreviewActivity activity;
    final List paths;

    ItemSelectedCallback(MediaPreviewActivity activity, List paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public void onItemSelected(int position) {
        activity.currentPath = (String) paths.get(position);
        activity.refreshOptions(activity.currentPath);
        activity.updateSelection(activity.currentPath);
        activity.validateActivityAlias();
    }
}
