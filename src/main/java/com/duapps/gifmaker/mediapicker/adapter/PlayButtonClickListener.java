/*
 * Handles the GIF page's play button: hides it with GONE and has the creator load the animated GIF
 * from the holder's path into the holder's image view.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.view.View;

class PlayButtonClickListener implements View.OnClickListener {
    final GifPreviewCreator.GifPreviewHolder holder;
    final GifPreviewCreator creator;
    final String path;

    PlayButtonClickListener(GifPreviewCreator.GifPreviewHolder holder, GifPreviewCreator creator, String path) {
        this.holder = holder;
        this.creator = creator;
        this.path = path;
    }

    @Override
    public void onClick(View v) {
        holder.playButton.setVisibility(View.GONE);
        creator.loadInto(holder.imageView, path, holder.context);
    }
}
