/*
 * Stand-in for the interstitial state listener of the vendor ad SDK (com.duapps.ad, not served
 * anywhere); handed to an interstitial ad through AdData.setStateCallback.
 */
package com.duapps.ad.interstitial;

import com.duapps.ad.AdStateCallback;

public interface InterstitialListener extends AdStateCallback {
    void onAdPresent();

    void onAdDismissed();
}
