/*
 * Runnable that prepares the first-usage hint's animators, then plays its out animation with no
 * completion callback, logs that the animation started and reports that the guide card was shown.
 */
package com.duapps.gifmaker.ui.activity;

import com.duapps.gifmaker.util.GifReport;
import com.briromex.base.log.Logger;

class MainStartAnimRunnable implements Runnable {
    final MainActivity activity;

    MainStartAnimRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.firstUsageHint.prepareAnimators();
        activity.firstUsageHint.animateOut(null);
        Logger.info("MainActivity", "start anim");
        GifReport.guideCardShow();
    }
}
