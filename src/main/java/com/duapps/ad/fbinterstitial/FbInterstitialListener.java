/*
 * Receives the Facebook SDK's interstitial callbacks for one loader. Each loaded ad becomes a
 * wrapper, which is handed to the loader's callback and load listener and kept in a map keyed by
 * the ad. Display, click and dismiss callbacks look the ad up in that map and forward the event to
 * its wrapper. Dismissal also removes the entry, so the listener can reach a wrapper only until
 * its ad closes. Load results, success or error, go to stats with the time elapsed since the
 * loader's loadStartTime.
 */
package com.duapps.ad.fbinterstitial;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import com.duapps.ad.AdLoadError;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.stats.AdStats;
import com.duapps.ad.stats.InterstitialStats;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

class FbInterstitialListener implements InterstitialAdListener {
    final FbInterstitialLoader loader;

    /**
     * The wrapper of each loaded ad; the other callbacks on this listener notify the wrapper of the
     * ad they are for.
     */
    private final Map<Ad, FbInterstitialWrapper> wrappers = new HashMap<Ad, FbInterstitialWrapper>();

    FbInterstitialListener(FbInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // 插屏广告主动关闭
        LogHelper.debug(FbInterstitialLoader.LOG_TAG, "onInterstitialDismissed");
        InterstitialStats.reportClose(loader.context, loader.sid);
        // The entry is removed when the ad closes. A repeated dismiss for the same ad then finds
        // no wrapper, but it still reports a close to stats.
        FbInterstitialWrapper shown = wrappers.remove(ad);
        if (shown != null) shown.notifyDismiss();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // 插屏广告已显示
        InterstitialStats.reportShow(loader.context, loader.sid);
        // Uses get rather than remove: the entry must survive the display so that later click and
        // dismiss callbacks can still reach the wrapper.
        FbInterstitialWrapper shown = wrappers.get(ad);
        if (shown != null) shown.notifyImpression();
    }

    @Override
    public void onAdClicked(Ad ad) {
        // 插屏广告被用户点击
        LogHelper.debug(FbInterstitialLoader.LOG_TAG, "onAdClicked");
        FbInterstitialWrapper shown = wrappers.get(ad);
        if (shown != null) shown.notifyClick();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        //广告加载成功，可进行下一步展示相关操作
        if (ad == null) {
            LogHelper.debug(FbInterstitialLoader.LOG_TAG, "拉取FBInterstitial广告数据失败, mInterstitialAd is NULL!, mSID = " + loader.sid + Thread.currentThread());
            AdStats.reportLoadResult(loader.context, loader.sid, 2001, SystemClock.elapsedRealtime() - loader.loadStartTime);
            // Stats receive 2001 while the callback receives 3001. The callback's onFail still
            // counts this as a finished load toward the loader's pendingCount.
            loader.callback.onFail(3001, AdLoadError.INTERNAL_ERROR.getErrorMessage());
        } else {
            // Wraps the ad this callback is for, not the loader's most recently created one.
            FbInterstitialWrapper wrapper = new FbInterstitialWrapper(loader.context, loader.sid, (InterstitialAd) ad);
            wrappers.put(ad, wrapper);
            wrapper.setListener(loader.loadListener);
            // The callback enqueues the wrapper into the loader's cache and counts it toward the
            // round. This happens before the load listener is told, so the ad can already be taken
            // from the pool.
            loader.callback.onSuccess(200, wrapper);
            LogHelper.debug(FbInterstitialLoader.LOG_TAG, "拉取FBInterstitial广告数据成功!, mSID = " + loader.sid);
            AdStats.reportLoadResult(loader.context, loader.sid, 200, SystemClock.elapsedRealtime() - loader.loadStartTime);
            loader.loadListener.onAdLoaded(wrapper);
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        //广告加载失败
        LogHelper.debug(FbInterstitialLoader.LOG_TAG, "拉取FBInterstitial广告数据失败!, mSID = " + loader.sid + ",errorCode:" + error.getErrorCode()+ ", PId = "  +ad.getPlacementId() +Thread.currentThread());
        AdStats.reportLoadResult(loader.context, loader.sid, error.getErrorCode(), SystemClock.elapsedRealtime() - loader.loadStartTime);
        // Passing the failure to the callback lets the refresh round count this load as finished.
        // Without it, pendingCount would never be reached and refresh would stay blocked.
        loader.callback.onFail(error.getErrorCode(), error.getErrorMessage());
        loader.loadListener.onError(new AdLoadError(error.getErrorCode(), "load fail"));
    }
}
