/*
 * Base for the GIF activities. On resume it starts playback when image loading is allowed and
 * stops it otherwise, and on pause it always stops it. On stop it logs the time since onStart
 * under the page name. Each subclass supplies stopGifs, startGifs and pageName.
 */
package com.duapps.giffeed;

import android.support.v4.app.FragmentActivity;

import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.util.CommonUtils;

abstract public class BaseGifActivity extends FragmentActivity {

    // activity onStart时间
    private long startTime;

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CommonUtils.isImageLoadAllowed(this)) {
            startGifs();
        } else {
            stopGifs();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopGifs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long time = System.currentTimeMillis() - startTime;
        GifStats.logUseTime(getApplicationContext(), pageName(), time);
    }

    abstract void stopGifs();

    abstract void startGifs();

    protected abstract String pageName();
}
