/*
 * Click handler for one grid tile: opens that item's detail screen through the owning grid, then
 * records a click statistic with the grid's category name, the item's joined tag names and its id.
 */
package com.duapps.giffeed.view;

import android.view.View;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.model.GifItem;

class GifClickListener implements View.OnClickListener {

    final LoopPlayGridGifView owner;
    final GifItem item;

    GifClickListener(LoopPlayGridGifView owner, GifItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        //打开详情
        owner.openDetail(item);

        //点击的统计
        GifStats.logGifClick(owner.getContext(), owner.categoryName, item.joinTagNames(), item.getId());
    }
}
