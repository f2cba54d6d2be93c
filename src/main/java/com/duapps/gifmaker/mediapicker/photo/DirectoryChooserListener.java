/*
 * Turns a pick in the directory chooser into a folder switch: the same index picks the folder from
 * the shared directory adapter and the grid page, through selectItem.
 */
package com.duapps.gifmaker.mediapicker.photo;

import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.directory.DirectoryChooser;

class DirectoryChooserListener implements DirectoryChooser.OnDirectorySelectListener {
    final PhotoPickerFragment fragment;

    DirectoryChooserListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDirectorySelected(int which) {
        MediaFolder mediaFolder = fragment.dirAdapter.getDirectory(which);
        fragment.selectItem(which, mediaFolder);
    }
}
