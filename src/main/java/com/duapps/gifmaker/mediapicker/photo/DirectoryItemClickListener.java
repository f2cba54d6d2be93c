/*
 * Handles a tap in the directory list: switches the grid to the tapped folder through selectItem,
 * then hides the list and shows the photo grid; a back press can reopen the list while the grid is
 * showing.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.view.View;
import android.widget.AdapterView;

import com.duapps.gifmaker.mediapicker.MediaFolder;

class DirectoryItemClickListener implements AdapterView.OnItemClickListener {
    final PhotoPickerFragment fragment;

    DirectoryItemClickListener(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaFolder mediaFolder = fragment.dirAdapter.getDirectory(position);
        fragment.selectItem(position, mediaFolder);
        fragment.dirListView.setVisibility(View.INVISIBLE);
        fragment.recyclerView.setVisibility(View.VISIBLE);
    }
}
