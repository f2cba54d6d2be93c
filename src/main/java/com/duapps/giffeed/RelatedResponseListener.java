package com.duapps.giffeed;

import com.duapps.giffeed.util.DuLog;

import org.json.JSONObject;

/**
 * Internal listener class for detail page.
 */
class RelatedResponseListener implements com.android.a.r.b<JSONObject> {
    final GifDetailActivity activity;

    RelatedResponseListener(GifDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(JSONObject response) {
        // The full related response is logged at debug level.
        DuLog.debug(GifDetailActivity.TAG, "relate onResponse" + response.toString());
        // The parsed JSON goes straight to the activity.
        activity.onRelatedLoaded(response);
    }
}
