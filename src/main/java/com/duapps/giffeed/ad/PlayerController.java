package com.duapps.giffeed.ad;

/**
 * Source of the feed ad.
 */
public interface PlayerController {

    /**
     * The view returned here is what PlayerManager.getPlayerView returns.
     */
    public GifImageSource getView();

    public void stop();

    public void play();
}
