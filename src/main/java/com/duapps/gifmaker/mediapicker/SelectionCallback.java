/*
 * Puts the confirm button in its selected state once two or more paths are chosen; one or none
 * leaves it unselected.
 */
package com.duapps.gifmaker.mediapicker;

import java.util.ArrayList;

class SelectionCallback implements MediaPickerNotifier.SelectionListener {
    final MediaPickerActivity activity;

    SelectionCallback(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(ArrayList<String> paths) {
        activity.confirmButton.setSelected(paths.size() >= 2);
    }
}
