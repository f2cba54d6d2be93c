/*
 * Adapts one loaded Facebook InterstitialAd to the library's AdData interface. Interstitials carry
 * no text or images, so the content getters return null, and registering a view simply shows the
 * ad. A wrapper counts as valid for 30 minutes after it is created. FbInterstitialListener
 * forwards display, dismiss and click events here. Display and dismiss go to the state callback;
 * clicks go to the load listener and to click stats.
 */
package com.duapps.ad.fbinterstitial;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdLoadListener;
import com.duapps.ad.AdStateCallback;
import com.duapps.ad.entity.core.AdData;
import com.duapps.ad.interstitial.InterstitialListener;
import com.duapps.ad.stats.InterstitialStats;
import com.facebook.ads.InterstitialAd;

import java.util.List;

public class FbInterstitialWrapper implements AdData {

    private InterstitialListener interstitial;
    private InterstitialAd ad;
    private AdLoadListener listener;
    /**
     * Construction time, which is when the listener saw the load succeed.
     */
    private long createdTime = System.currentTimeMillis();
    private Context context;
    private int sid;

    public FbInterstitialWrapper(Context context, int sid, InterstitialAd ad) {
        this.context = context;
        this.ad = ad;
        this.sid = sid;
    }

    public boolean isValid() {
        // 1000 * 60 * 30 = 1,800,000 ms; an age of exactly 30 minutes still counts as valid.
        return System.currentTimeMillis() - createdTime <= 1000 * 60 * 30;
    }

    @Override
    public void registerView(View container) {
        // The container is ignored; an interstitial is shown full screen by the SDK.
        show(container, null);
    }

    public void show(View container, List<View> views) {
        // Showing is silently skipped when the SDK does not report the ad as loaded.
        if (ad != null && ad.isAdLoaded()) {
            ad.show();
        }
    }

    @Override
    public void destroy() {
        if (ad != null) ad.destroy();
    }

    @Override
    public int getSourceType() {
        return 17;
    }

    @Override
    public Object getExtraData() {
        return null;
    }

    @Override
    public void setStateCallback(AdStateCallback listener) {
        // The callback must be an InterstitialListener; any other AdStateCallback type makes this
        // cast throw ClassCastException.
        interstitial = (InterstitialListener) listener;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void notifyImpression() {
        if (interstitial != null) interstitial.onAdPresent();
    }

    public void notifyDismiss() {
        if (interstitial != null) interstitial.onAdDismissed();
    }

    public void notifyClick() {
        // The click is reported to stats even when no load listener was set.
        if (listener != null) listener.onClick();
        InterstitialStats.reportClick(context, sid);
    }

    @Override
    public String getSourceName() {
        return "fbis";
    }

    @Override
    public Object getSourceAd() {
        return ad;
    }
}
