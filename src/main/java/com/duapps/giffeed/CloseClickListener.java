/*
 * Click handler that finishes the GifDetailActivity it was given, closing that screen.
 */
package com.duapps.giffeed;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final GifDetailActivity activity;

    CloseClickListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
