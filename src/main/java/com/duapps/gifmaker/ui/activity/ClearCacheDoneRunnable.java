/*
 * Final step of the cache clear: ClearCacheRunnable posts it to the UI thread after the disk clear
 * returns, and it shows a zero size and resets the activity's clearing flag.
 */
package com.duapps.gifmaker.ui.activity;

class ClearCacheDoneRunnable implements Runnable {

    final ClearCacheRunnable owner;
    ClearCacheDoneRunnable(ClearCacheRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.clearCacheSummaryView.setText("0M");
        owner.activity.cacheClearing = false;
    }
}
