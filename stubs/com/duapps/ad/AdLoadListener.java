/*
 * Stand-in for the ad load listener of the vendor ad SDK (com.duapps.ad, not served anywhere).
 */
package com.duapps.ad;

import com.duapps.ad.entity.core.AdData;

public interface AdLoadListener {
    void onAdLoaded(AdData ad);

    void onError(AdLoadError error);

    void onClick();
}
