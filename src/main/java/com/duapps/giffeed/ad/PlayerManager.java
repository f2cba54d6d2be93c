/*
 * Lazily created single instance that looks up the ad source from GifServices on every call and
 * forwards to it. Each method does nothing, or returns null, when no source is set.
 */
package com.duapps.giffeed.ad;

import com.duapps.giffeed.GifServices;

/**
 * Singleton that forwards calls to the ad source provided by GifServices.
 */
public class PlayerManager {

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PlayerManager instance;

    private PlayerManager() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check keeps two
     * threads that both passed the first check from each creating one.
     */
    public static PlayerManager getInstance() {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        return instance;
    }

    public void pausePlayer() {
        PlayerController controller = GifServices.getAdSource();
        if (controller != null) {
            controller.play();
        }
    }

    public GifImageSource getPlayerView() {
        PlayerController controller = GifServices.getAdSource();
        return controller != null ? controller.getView() : null;
    }

    public void stopPlayer() {
        PlayerController controller = GifServices.getAdSource();
        if (controller != null) {
            controller.stop();
        }
    }
}
