package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.api.GifStats;

/**
 * Internal listener class for gif detail page.
 */
class GifLoadListener implements com.android.volley.toolbox.ImageLoader.ImageListener {
    /**
     * The start time is set when the listener is created; the load time logged below is measured
     * from that moment.
     */
    final GifDetailActivity activity;
    final long startTime;

    GifLoadListener(GifDetailActivity activity, long startTime) {
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean immediate) {
        // A null response or one without a bitmap changes nothing, so the placeholder and its state
        // stay as they were.
        if (response != null && response.getBitmap() != null) {
            activity.gifView.setImageBitmap(response.getBitmap());
            activity.defaultImage.setVisibility(View.GONE);
            activity.showProgress();
            // The large GIF is requested only after the preview is showing and the progress bar is
            // up.
            activity.loadLargeGif();

            // Elapsed time in milliseconds. For example, started at 1000 and finished at 1350
            // gives 350.
            long timeSpan = System.currentTimeMillis() - startTime;
            GifStats.logLoadTimeStatic(activity.getApplicationContext(), timeSpan);
        }
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // The large GIF still loads when the preview fails. No load time is logged on this path.
        activity.loadLargeGif();
    }
}
