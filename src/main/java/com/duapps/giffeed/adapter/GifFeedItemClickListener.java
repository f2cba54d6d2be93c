/*
 * Click on a GIF tile: opens its detail page through the adapter, then logs the click with the
 * adapter's source, the item's joined tag names and its id.
 */
package com.duapps.giffeed.adapter;

import android.view.View;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.model.GifItem;

/**
 * Internal listener class for grid feed adapter.
 */
class GifFeedItemClickListener implements View.OnClickListener {
    final GifFeedAdapter adapter;
    final GifItem item;

    GifFeedItemClickListener(GifFeedAdapter adapter, GifItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.openGifDetail(item);
        GifStats.logGifClick(adapter.context, adapter.source, item.joinTagNames(), item.getId());
    }
}
