package com.duapps.giffeed.ad;

import android.view.View;

/**
 * Ad shown in the feed.
 */
public interface GifImageSource {

    /**
     * Image url of the ad.
     */
    String getUrl();

    /**
     * Binds the ad to the given view.
     */
    void loadInto(View container);
}
