/*
 * Stand-in for an ad served by the vendor ad SDK's own API (com.duapps.ad, not served anywhere):
 * the ad's fields from the server in Data, shown as a native ad.
 */
package com.duapps.ad.entity;

import android.view.View;

import com.duapps.ad.AdStateCallback;
import com.duapps.ad.entity.core.AdData;

public class ApiAd implements AdData {
    private final Data data;
    private AdStateCallback stateCallback;

    public ApiAd(Data data) {
        this.data = data;
    }

    public static class Data {
        public String title;
        public String description;
        public String pkg;
        public String iconUrl;
        public String imageUrl;
        public String callToAction;
        public float rating;
        /** Set when the reward UI is shown for this ad (AdDisplay.bind). */
        public boolean rewardEnabled;
        public int points;
    }

    public Data getData() {
        return data;
    }

    public float getRating() {
        return data.rating;
    }

    @Override
    public void registerView(View container) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public Object getExtraData() {
        return data;
    }

    @Override
    public void setStateCallback(AdStateCallback callback) {
        stateCallback = callback;
    }

    @Override
    public String getTitle() {
        return data.title;
    }

    @Override
    public String getBody() {
        return data.description;
    }

    @Override
    public String getIconUrl() {
        return data.iconUrl;
    }

    @Override
    public String getImageUrl() {
        return data.imageUrl;
    }

    @Override
    public String getCallToAction() {
        return data.callToAction;
    }

    @Override
    public String getSourceName() {
        return "api";
    }

    @Override
    public Object getSourceAd() {
        return this;
    }
}
