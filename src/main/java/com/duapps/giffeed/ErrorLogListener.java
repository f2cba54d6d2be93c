/*
 * Handles a failed Volley request from the detail page by writing the error message to the debug
 * log; nothing on screen changes.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.util.DuLog;

/**
 * Internal listener class for detail page.
 */
class ErrorLogListener implements com.android.volley.Response.ErrorListener {
    final GifDetailActivity activity;

    ErrorLogListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // getMessage() may be null, which string concatenation prints as "null".
        DuLog.debug(GifDetailActivity.TAG, "onErrorResponse:" + error.getMessage());
    }
}
