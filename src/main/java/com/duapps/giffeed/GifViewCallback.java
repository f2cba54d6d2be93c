/*
 * Reacts to the outcome of the detail page's large GIF load. Either way it hides the placeholder
 * image and the progress indicator, and on success it also passes the raw bytes on to be cached.
 */
package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.view.CustomNetworkGifImageView;

/**
 * Internal callback class for gif detail page.
 */
class GifViewCallback implements CustomNetworkGifImageView.ResponseObserver {
    final GifDetailActivity activity;

    GifViewCallback(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadFailed() {
        activity.defaultImage.setVisibility(View.GONE);
        activity.hideProgress();
    }

    @Override
    public void onLoadSuccess(byte[] data) {
        activity.defaultImage.setVisibility(View.GONE);
        activity.hideProgress();
        // Only the success path has data to cache; a failed load leaves nothing saved.
        activity.cacheGif(data);
    }
}
