/*
 * Observer for one grid tile's gif load; failures are ignored, and a successful load logs the tile
 * index and records a show statistic for the item.
 */
package com.duapps.giffeed.view;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.model.GifItem;
import com.duapps.giffeed.util.DuLog;

class GifResponseObserver implements CustomNetworkGifImageView.ResponseObserver {

    final LoopPlayGridGifView owner;
    final int index;
    final GifItem item;

    GifResponseObserver(LoopPlayGridGifView owner, int index, GifItem item) {
        this.owner = owner;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onLoadFailed() {
    }

    @Override
    public void onLoadSuccess(byte[] datas) {
        // Uses the owner's tag and category names as they are when the callback runs.
        DuLog.info("LoopPlayGridGifView",owner.tagName + " load gif image call back index=" + index);
        //统计
        GifStats.logGifShow(owner.getContext(), owner.categoryName, item.joinTagNames(), item.getId());
    }
}
