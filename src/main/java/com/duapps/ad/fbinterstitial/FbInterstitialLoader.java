/*
 * Keeps a pool of Facebook interstitial ads for one sid, topped up to cacheSize. refresh works out
 * how many valid ads are missing, stores that count in pendingCount and posts message 1029 to a
 * background HandlerThread. The handler then starts one load per missing ad, cycling through
 * placementIds. Each load ends in FbLoadCallback through FbInterstitialListener; the callback
 * counts results and resets the round state once every load has reported. refreshLock guards
 * pendingCount and loadedCount between refresh and those callbacks, and takeAd drains the queue,
 * skipping expired wrappers.
 */
package com.duapps.ad.fbinterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.duapps.ad.AdLoadError;
import com.duapps.ad.base.LoadCallback;
import com.duapps.ad.base.LogHelper;
import com.duapps.ad.common.util.Utils;
import com.duapps.ad.entity.core.AdData;
import com.duapps.ad.entity.core.AdSourceLoader;
import com.duapps.ad.stats.AdStats;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FbInterstitialLoader extends AdSourceLoader implements Handler.Callback{
    static final String LOG_TAG = FbInterstitialLoader.class.getSimpleName();

    /**
     * Set after every loadAd and shared by all loads in a round, so each new start overwrites it.
     * Durations reported by the listener are measured from the latest start.
     */
    long loadStartTime;

    /**
     * Holds only the most recently created SDK ad; each loadAd replaces it.
     */
    InterstitialAd interstitialAd;

    FbInterstitialQueue cache = null;

    /**
     * Keeps rising across rounds, so placements rotate. For example, with three ids, two rounds of
     * two loads pick positions 0, 1 and then 2, 0.
     */
    private int nextIndex = 0;
    /**
     * Number of loads in the current round; 0 means no round is running. FbLoadCallback resets it
     * once loadedCount reaches it.
     */
    int pendingCount = 0;
    // 计数已经完成加载(成功或失败)的广告数量
    AtomicInteger loadedCount = new AtomicInteger(0);

    InterstitialAdListener adListener = new FbInterstitialListener(this);
    LoadCallback<FbInterstitialWrapper> callback = new FbLoadCallback(this);

    private int cacheSize;

    private List<String> placementIds;
    private Handler handler;
    final Lock refreshLock = new ReentrantLock();

    public FbInterstitialLoader(Context context, int sid, long timeout, int cacheSize, List<String> placementIds, String loadKey) {
        super(context, sid, timeout, loadKey);
        this.cacheSize = cacheSize;
        this.placementIds = placementIds;
        this.cache = new FbInterstitialQueue();
        // One dedicated background thread is started per loader, and all load starts happen on it
        // rather than on the caller's thread.
        HandlerThread fbis = new HandlerThread("fbinterstitial", Process.THREAD_PRIORITY_BACKGROUND);
        fbis.start();
        handler = new Handler(fbis.getLooper(),this);
    }

    public FbInterstitialLoader(Context context, int sid, long timeout, List<String> placementIds, String loadKey) {
        this(context, sid, timeout, 1, placementIds, loadKey);
    }

    @Override
    public int getCacheSize() {
        return this.cacheSize;
    }

    @Override
    public void refresh(boolean force) {
        super.refresh(force);
        if (cacheSize == 0) {
            LogHelper.debug(LOG_TAG, "refresh: cacheSize is zero");
            return;
        }
        if (isRefreshing || !Utils.checkNetWork(context)) {
            LogHelper.debug(LOG_TAG, "doRefresh: if (isRefreshing || !Utils.checkNetWork(mContext))");
            return;
        }
        Lock lock = refreshLock;
        try {
            lock.lock();
            // A new round starts only when both counters are zero, that is, when no earlier round
            // is still waiting for results; otherwise refresh does nothing.
            if (pendingCount == 0 && loadedCount.intValue() == 0) {
                int capacity = cacheSize;
                // countValid also purges expired wrappers. For example, cacheSize 3 with two valid
                // ads gives amount 1, and a full cache gives 0, so nothing is posted.
                int amount = capacity - cache.countValid();
                if (amount > 0) {
                    // Set under the lock before the message is posted, so callbacks from this
                    // round compare against the right target.
                    pendingCount = amount;
                    Message msg = handler.obtainMessage();
                    msg.what = 1029;
                    handler.sendMessage(msg);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public AdData takeAd() {
        // 出队列时，失效的广告就丢掉吧
        FbInterstitialWrapper ad;
        // Dequeue yields the newest wrapper first; expired wrappers are discarded until a valid
        // one is found or the queue is empty.
        do {
            ad = cache.dequeue();
        } while (ad != null && !ad.isValid());
        LogHelper.debug(LOG_TAG, "上报获取fb插屏广告数据结果 SID = " + sid);
        // Exactly one fetch result, OK or FAIL, is reported per call.
        AdStats.reportFetchResult(context, ad == null ? "FAIL" : "OK", sid);
        return ad;
    }

    @Override
    public Object pollAd() {
        return takeAd();
    }

    @Override
    public int getValidCount() {
        return cache.countValid();
    }

    private void loadAd(String fbisId) {
        if (!Utils.checkNetWork(context)) {
            // A network failure goes through onFail so it counts as a finished load, like an SDK
            // error.
            callback.onFail(1000, AdLoadError.NETWORK_ERROR.getErrorMessage());
            LogHelper.debug(LOG_TAG, "doRefresh: if (!Utils.checkNetWork(mContext))");
        } else {
            LogHelper.debug(LOG_TAG, "fbisId:" + fbisId);
            interstitialAd = new InterstitialAd(context, fbisId);
            interstitialAd.setAdListener(adListener);
            interstitialAd.loadAd();
            loadStartTime = SystemClock.elapsedRealtime();
            callback.onStart();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1029:
                // Set on the handler thread. refresh checks this flag before starting another
                // round.
                isRefreshing = true;
                // The loop condition rereads pendingCount each pass, so a round that callbacks
                // complete and reset to 0 mid-loop ends the loop early.
                for (int i = 0; i < FbInterstitialLoader.this.pendingCount; ) {
                    if(placementIds != null && placementIds.size() != 0){
                        LogHelper.debug(LOG_TAG, "开始拉取FBInterstitial广告数据 SID = " + FbInterstitialLoader.this.sid);
                        // Round-robin choice: with ids [a, b] and nextIndex 3, the position is 3 %
                        // 2 = 1, so b is picked.
                        int pos = nextIndex++ % placementIds.size();
                        String fbisId = placementIds.get(pos);

                        LogHelper.debug(LOG_TAG, "FBInterstitial  DataSource FBInterstitialId = " + fbisId);
                        FbInterstitialLoader.this.loadAd(fbisId);
                    }else{
                        // Without placement ids, the round state is cleared at once and the round
                        // is marked failed, so a later refresh can try again.
                        FbInterstitialLoader.this.pendingCount = 0;
                        FbInterstitialLoader.this.isRefreshing = false;
                        FbInterstitialLoader.this.loadFailed = true;
                        FbInterstitialLoader.this.loadedCount.set(0);
                        break;
                    }
                    i++;
                }
        }
        return true;
    }
}
