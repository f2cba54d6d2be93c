/*
 * Click handler on the detail page that delegates straight to the activity's shareGif.
 */
package com.duapps.giffeed;

import android.view.View;

/**
 * Internal listener class for detail page.
 */
class MoreShareClickListener implements View.OnClickListener {
    final GifDetailActivity activity;

    MoreShareClickListener(GifDetailActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.shareGif();
    }
}
