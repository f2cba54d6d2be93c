/*
 * Click listener on the GIF preview image that passes each click, with its view unchanged, to the
 * pager's listener, and does nothing when that listener is null.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final GifPreviewCreator.GifPreviewHolder holder;
    final GifPreviewCreator creator;
    final View.OnClickListener listener;

    ForwardClickListener(GifPreviewCreator.GifPreviewHolder holder, GifPreviewCreator creator, View.OnClickListener listener) {
        this.holder = holder;
        this.creator = creator;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onClick(v);
    }
}
