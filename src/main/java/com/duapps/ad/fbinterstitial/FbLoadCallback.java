/*
 * Receives the outcome of each load that FbInterstitialLoader starts, and closes the refresh round
 * once every pending load has reported. A success enqueues the wrapper into the loader's cache.
 * Both success and failure increment loadedCount under refreshLock. When the count equals
 * pendingCount, the callback resets isRefreshing, pendingCount and loadedCount so refresh can
 * start a new round.
 */
package com.duapps.ad.fbinterstitial;

import com.duapps.ad.base.LoadCallback;
import com.duapps.ad.base.LogHelper;

import java.util.concurrent.locks.Lock;

class FbLoadCallback implements LoadCallback<FbInterstitialWrapper> {
    final FbInterstitialLoader loader;

    FbLoadCallback(FbInterstitialLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onStart() {
        LogHelper.debug(FbInterstitialLoader.LOG_TAG, "onStart");
    }

    @Override
    public void onSuccess(int status, FbInterstitialWrapper ad) {
        // A null wrapper is only logged and is not counted toward loadedCount.
        if (ad == null) {
            LogHelper.debug(FbInterstitialLoader.LOG_TAG, "onSuccess status: " + status + ", FBInterstitialWrapper is null!");
        } else {
            LogHelper.debug(FbInterstitialLoader.LOG_TAG, "onSuccess status: " + status + ", FBInterstitialWrapper: " + ad);
            loader.cache.enqueue(ad);
            loader.loadFailed = false;

            Lock lock = loader.refreshLock;
            try {
                lock.lock();
                int newLoaded = loader.loadedCount.incrementAndGet();
                // For example, with pendingCount 2 the first result makes newLoaded 1 and nothing
                // changes; the second makes it 2 and closes the round.
                if (newLoaded == loader.pendingCount) {
                    loader.isRefreshing = false;
                    loader.pendingCount = 0;
                    loader.loadedCount.set(0);
                }
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public void onFail(int status, String message) {
        LogHelper.warn(FbInterstitialLoader.LOG_TAG, "onFail status:" + status + ", msg: " + message);

        // Set before taking the lock; a later success in the same round sets it back to false.
        loader.loadFailed = true;

        Lock lock = loader.refreshLock;
        try {
            lock.lock();
            int newLoaded = loader.loadedCount.incrementAndGet();
            if (newLoaded == loader.pendingCount) {
                loader.isRefreshing = false;
                loader.pendingCount = 0;
                loader.loadedCount.set(0);
            }
        } finally {
            lock.unlock();
        }
    }
}
