/*
 * Work step of the settings cache clear: it empties DiskBaseCache and then posts
 * ClearCacheDoneRunnable to the UI thread to update the screen.
 */
package com.duapps.gifmaker.ui.activity;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;

import java.util.Set;

class ClearCacheRunnable implements Runnable{

    final SettingActivity activity;
    ClearCacheRunnable(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DiskBaseCache
                .getInstance().clear((Set) null);
        // Posted only after clear returns, so "0M" appears only once the disk cache call has
        // finished.
        DelayedTaskHelper.runOnUiThread(new ClearCacheDoneRunnable(this));

    }
}
