/*
 * Click listener for the chooser header: it passes the stored adapter to DirectoryChooser.toggle,
 * which sizes the popup list from it.
 */
package com.duapps.gifmaker.mediapicker.directory;

import android.view.View;

class ChooserClickHandler implements View.OnClickListener {
    final DirectoryChooser chooser;
    final DirectoryAdapter adapter;

    ChooserClickHandler(DirectoryChooser chooser, DirectoryAdapter adapter) {
        this.chooser = chooser;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        chooser.toggle(adapter);
    }
}
