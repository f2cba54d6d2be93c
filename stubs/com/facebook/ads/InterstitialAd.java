/*
 * Stand-in for com.facebook.ads.InterstitialAd of the Facebook Audience Network SDK (not on the
 * class path; the ad network can't be reached from here). It serves what it is given: each
 * supply(placementId) call stocks one ad for that placement; loadAd() takes one (onAdLoaded) or
 * answers "No Fill" (onError). show() reports the ad displayed, closing reports it dismissed.
 * Callbacks come on the main thread, as from the real SDK.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class InterstitialAd implements Ad {
    private static final Map<String, Integer> stock = new HashMap<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** Stocks one ad for the placement. */
    public static synchronized void supply(String placementId) {
        Integer n = stock.get(placementId);
        stock.put(placementId, n == null ? 1 : n + 1);
    }

    private static synchronized boolean take(String placementId) {
        Integer n = stock.get(placementId);
        if (n == null || n == 0) return false;
        stock.put(placementId, n - 1);
        return true;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            loaded = take(placementId);
            if (listener == null) return;
            if (loaded) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        showing = true;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
        return true;
    }

    /** The user closed the shown ad. */
    public void close() {
        if (!showing) return;
        showing = false;
        if (listener != null) listener.onInterstitialDismissed(this);
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        loaded = false;
        showing = false;
        listener = null;
    }
}
