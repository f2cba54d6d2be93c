/*
 * Retry button on the feed page. With a connection it reloads the categories and the first
 * fragment's data and refreshes the play button; without one it shows a short toast.
 */
package com.duapps.giffeed;

import android.view.View;
import android.widget.Toast;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.CommonUtils;

/**
 * Internal listener class for feed activity.
 */
class RetryClickListener implements View.OnClickListener {
    final GifFeedActivity activity;

    RetryClickListener(GifFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isNetworkAvailable(activity)) {
            activity.loadCategories();
            activity.firstFragment.loadData(false);
            activity.updatePlayButton();
        } else {
            Toast.makeText(activity, R.string.error_to_connect_network, Toast.LENGTH_SHORT).show();
        }
        // The retry is counted whether or not a connection was found.
        GifStats.logNoInternetRetry(activity);
    }
}
