/*
 * Gives grid cells their gaps during layout, attached through
 * PhotoPickerFragment.addSpacingDecoration.
 */
package com.duapps.gifmaker.mediapicker.photo;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Adds the same margin on every side of each picture item for spacing.
 */
class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final PhotoPickerFragment fragment;

    ItemSpacingDecoration(PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Looked up through the fragment on every call, so the fragment must be attached;
        // neighbouring cells end up two margins apart, e.g. 4px on each side gives an 8px gap.
        int padding = fragment.getResources().getDimensionPixelSize(R.dimen.du_picture_list_image_margin);
        outRect.set(padding, padding, padding, padding);
    }
}
