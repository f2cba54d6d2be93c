package com.duapps.giffeed;

import android.view.View;

/**
 * Internal listener class for tag list activity.
 */
class CloseClickListener2 implements View.OnClickListener {
    final GifTagListActivity activity;

    CloseClickListener2(GifTagListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes the tag list screen.
        activity.finish();
    }
}
