/*
 * Handles a tap on a folder row. The popup is closed first, then the change listener gets the row
 * position, and then the header label shows that folder's path.
 */
package com.duapps.gifmaker.mediapicker.directory;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final DirectoryChooser chooser;

    ItemClickHandler(DirectoryChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        chooser.popupWindow.dismiss();

        if (chooser.changeListener != null) {
            chooser.changeListener.onDirectorySelected(position);
        }
        chooser.selectDirectory(position);
    }
}
