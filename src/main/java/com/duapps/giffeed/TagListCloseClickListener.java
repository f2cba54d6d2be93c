/*
 * Closes the tag list activity by calling finish when its view is clicked.
 */
package com.duapps.giffeed;

import android.view.View;

/**
 * Internal listener class for tag list activity.
 */
class TagListCloseClickListener implements View.OnClickListener {
    final GifTagListActivity activity;

    TagListCloseClickListener(GifTagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
