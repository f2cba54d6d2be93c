/*
 * Receives the feed's category list as a JSON array, hands it to the activity to build categories,
 * and then hides the error view.
 */
package com.duapps.giffeed;

import android.view.View;

import com.duapps.giffeed.util.DuLog;

import org.json.JSONArray;

/**
 * Internal listener class for feed activity.
 */
class FeedResponseListener implements com.android.volley.Response.Listener<JSONArray> {
    final GifFeedActivity activity;

    FeedResponseListener(GifFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONArray response) {
        DuLog.debug(GifFeedActivity.TAG, "onResponse" + response.toString());
        activity.addCategories(response);
        // The error view may not exist yet, so it is hidden only when present.
        if (activity.errorView != null) {
            activity.errorView.setVisibility(View.GONE);
        }
    }
}
