/*
 * Receives the related-content JSON for the detail page, logs the whole body at debug level and
 * hands it to onRelatedLoaded for display.
 */
package com.duapps.giffeed;

import com.duapps.giffeed.util.DuLog;

import org.json.JSONObject;

/**
 * Internal listener class for detail page.
 */
class RelatedResponseListener implements com.android.volley.Response.Listener<JSONObject> {
    final GifDetailActivity activity;

    RelatedResponseListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        DuLog.debug(GifDetailActivity.TAG, "relate onResponse" + response.toString());
        activity.onRelatedLoaded(response);
    }
}
