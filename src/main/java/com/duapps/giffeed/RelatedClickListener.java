/*
 * Opens a related tag from the detail page: each instance holds the one GifTag it was built with
 * and passes it to openTag on click.
 */
package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.model.GifItem;

/**
 * Internal click listener class for gif detail page.
 */
class RelatedClickListener implements View.OnClickListener {
    final GifDetailActivity activity;
    final GifItem.GifTag tag;

    RelatedClickListener(GifDetailActivity activity, GifItem.GifTag tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        activity.openTag(tag);
    }
}
