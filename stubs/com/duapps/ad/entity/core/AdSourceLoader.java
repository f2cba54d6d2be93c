/*
 * Stand-in for the ad source base class of the vendor ad SDK (com.duapps.ad, not served
 * anywhere): one source of ads for a placement (sid), which keeps a cache that refresh() fills and
 * pollAd() hands out; load results go to the listener set with setLoadListener.
 */
package com.duapps.ad.entity.core;

import android.content.Context;

import com.duapps.ad.AdLoadListener;

public abstract class AdSourceLoader {
    public final Context context;
    public final int sid;
    protected final long timeout;
    protected final String loadKey;
    public volatile boolean isRefreshing;
    public volatile boolean loadFailed;
    public AdLoadListener loadListener;
    protected long lastRefreshTime;

    protected AdSourceLoader(Context context, int sid, long timeout, String loadKey) {
        this.context = context.getApplicationContext();
        this.sid = sid;
        this.timeout = timeout;
        this.loadKey = loadKey;
    }

    public void setLoadListener(AdLoadListener listener) {
        this.loadListener = listener;
    }

    /** Subclasses start their loads after this. */
    public void refresh(boolean force) {
        lastRefreshTime = System.currentTimeMillis();
    }

    public abstract int getCacheSize();

    public abstract Object pollAd();

    public abstract int getValidCount();
}
