/*
 * Stand-in for the loaded-ad interface of the vendor ad SDK (com.duapps.ad, not served anywhere).
 */
package com.duapps.ad.entity.core;

import android.view.View;

import com.duapps.ad.AdStateCallback;

public interface AdData {
    void registerView(View container);

    void destroy();

    int getSourceType();

    Object getExtraData();

    void setStateCallback(AdStateCallback callback);

    String getTitle();

    String getBody();

    String getIconUrl();

    String getImageUrl();

    String getCallToAction();

    String getSourceName();

    Object getSourceAd();
}
