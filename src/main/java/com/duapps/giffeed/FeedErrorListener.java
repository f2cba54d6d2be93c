/*
 * Handles a failed Volley request from the feed page by logging its message at debug level,
 * leaving the page state untouched.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.util.DuLog;

/**
 * Internal listener class for feed activity.
 */
class FeedErrorListener implements com.android.volley.Response.ErrorListener {
    final GifFeedActivity activity;

    FeedErrorListener(GifFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        DuLog.debug(GifFeedActivity.TAG, "onErrorResponse:" + error.getMessage());
    }
}
