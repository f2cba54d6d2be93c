/*
 * Counts a GIF as shown only once its data has loaded, logging the adapter's source, the item's
 * joined tag names and its id; a failed load records nothing.
 */
package com.duapps.giffeed.adapter;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.model.GifItem;
import com.duapps.giffeed.view.CustomNetworkGifImageView;

/**
 * Internal callback class for grid feed adapter.
 */
class GifFeedPlayerCallback implements CustomNetworkGifImageView.ResponseObserver {
    final GifFeedAdapter adapter;
    final GifItem item;

    GifFeedPlayerCallback(GifFeedAdapter adapter, GifItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadSuccess(byte[] data) {
        GifStats.logGifShow(adapter.context, adapter.source, item.joinTagNames(), item.getId());
    }
}
