/*
 * Ties the directory chooser's popup to the fragment's cover view: opening the popup reports a
 * folder click for the parent page and shows the cover, and closing it hides the cover again.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.view.View;

import com.duapps.gifmaker.mediapicker.directory.DirectoryChooser;
import com.duapps.gifmaker.util.GifReport;

class ChooserStateListener implements DirectoryChooser.OnStateChangeListener {
    final PhotoPickerFragment fragment;
    final View coverView;

    ChooserStateListener(PhotoPickerFragment fragment, View coverView) {
        this.fragment = fragment;
        this.coverView = coverView;
    }

    @Override
    public void onPopupShown() {
        GifReport.folderClick(fragment.parentPage);
        fragment.setCoverVisible(coverView, true);
    }

    @Override
    public void onPopupDismissed() {
        fragment.setCoverVisible(coverView, false);
    }
}
