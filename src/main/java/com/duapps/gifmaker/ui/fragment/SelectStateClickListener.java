/*
 * Flips one app's toggle on the keyboard settings screen. The stored view's selected flag is the
 * state; after it is flipped, the new value goes first to the entry's callback to be saved, then
 * to updateAppState to redraw the icon.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.View;
import android.widget.ImageView;

class SelectStateClickListener implements View.OnClickListener {
    final GIFKeyboardSettingsActivity activity;
    final View view;
    final GIFKeyboardSettingsActivity.AppEntry entry;
    final ImageView imageView;

    SelectStateClickListener(
            GIFKeyboardSettingsActivity activity,
            View view,
            GIFKeyboardSettingsActivity.AppEntry entry,
            ImageView imageView) {
        this.activity = activity;
        this.view = view;
        this.entry = entry;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        view.setSelected(!view.isSelected());
        entry.callback.onToggle(view.isSelected());
        activity.updateAppState(view.isSelected(), imageView, entry);
    }
}
