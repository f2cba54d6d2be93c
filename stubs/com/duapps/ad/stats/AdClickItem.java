/*
 * Stand-in for a recorded ad click of the vendor ad SDK (com.duapps.ad, not served anywhere).
 */
package com.duapps.ad.stats;

import com.duapps.ad.entity.ApiAd;

public class AdClickItem {
    public String type;
    private final ApiAd.Data adData;

    public AdClickItem(String type, ApiAd.Data adData) {
        this.type = type;
        this.adData = adData;
    }

    public ApiAd.Data getAdData() {
        return adData;
    }
}
