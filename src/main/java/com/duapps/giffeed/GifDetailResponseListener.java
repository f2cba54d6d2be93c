/*
 * Passes a successful JSON response for the detail page to the activity's bindGifInfo after
 * logging the full body at debug level.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.util.DuLog;

import org.json.JSONObject;

/**
 * Internal listener class for detail page.
 */
class GifDetailResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final GifDetailActivity activity;

    GifDetailResponseListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        DuLog.debug(GifDetailActivity.TAG, "onResponse" + response.toString());
        activity.bindGifInfo(response);
    }
}
