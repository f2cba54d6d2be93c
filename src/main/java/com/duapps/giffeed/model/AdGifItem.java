/*
 * Wraps an ad source as a feed item whose isAd returns true; inherited fields keep their defaults
 * and an empty tag list.
 */
package com.duapps.giffeed.model;

import com.duapps.giffeed.ad.GifImageSource;

/**
 * 广告model
 */
public class AdGifItem extends GifItem {
    public GifImageSource ad;

    public AdGifItem(GifImageSource ad) {
        this.ad = ad;
    }

    public GifImageSource getAd() {
        return ad;
    }

    @Override
    public boolean isAd() {
        return true;
    }
}
