/*
 * Click listener on an image preview page that passes every click to the pager's listener, or does
 * nothing when that listener is null.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ImagePreviewCreator creator;
    final View.OnClickListener listener;

    ImageClickListener(ImagePreviewCreator creator, View.OnClickListener listener) {
        this.creator = creator;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }
}
