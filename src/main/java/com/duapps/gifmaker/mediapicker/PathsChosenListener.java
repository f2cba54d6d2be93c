/*
 * When an item is deleted from the selected-media strip, reports it and pushes the remaining paths
 * to the notifier as the new selection.
 */
package com.duapps.gifmaker.mediapicker;

import com.duapps.gifmaker.mediapicker.d.SelectedMediaView;
import com.duapps.gifmaker.util.GifReport;

import java.util.ArrayList;

class PathsChosenListener implements SelectedMediaView.ItemDeleteListener {
    final MediaPickerActivity activity;

    PathsChosenListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemDeleted(String path, ArrayList<String> paths) {
        GifReport.imageRemove();

        activity.notifier.setSelection(paths);
    }
}
