/*
 * Logs a failed related-content request for the detail page at debug level, with a "relate" prefix
 * that sets it apart from the main request's errors.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.util.DuLog;

/**
 * Internal listener class for detail page.
 */
class RelatedErrorListener implements com.android.volley.Response.ErrorListener {
    final GifDetailActivity activity;


    RelatedErrorListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        DuLog.debug(GifDetailActivity.TAG, "relate onErrorResponse:" + error.getMessage());
    }
}
