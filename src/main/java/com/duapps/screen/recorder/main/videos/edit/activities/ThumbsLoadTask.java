/*
 * Runnable that hands loaded thumbnails to the edit screen. If the activity is finishing or
 * destroyed, it recycles each bitmap in the given list and returns. Otherwise it gives the
 * activity's frameBitmaps to the first tab and points the player at the frame source's file path.
 */
package com.duapps.screen.recorder.main.videos.edit.activities;

import android.graphics.Bitmap;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.frame.FrameSource;
import com.duapps.screen.recorder.main.videos.edit.pages.TrimRangePage;

import java.util.Iterator;
import java.util.List;

class ThumbsLoadTask implements Runnable {
    final VideoEditActivity activity;
    final List bitmaps;
    final FrameSource source;

    ThumbsLoadTask(VideoEditActivity videoEditActivity, List frameBitmaps, FrameSource frameSource) {
        this.activity = videoEditActivity;
        this.bitmaps = frameBitmaps;
        this.source = frameSource;
    }

    @Override
    public void run() {
        // Freeing the bitmaps here matters because no page will take them once the activity is
        // going away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            for (Iterator it = bitmaps.iterator(); it.hasNext(); ) {
                ((Bitmap) it.next()).recycle();
            }
            Logger.info("EditVideoActivity", "EditVideoActivity is finishing or destroyed");
            return;
        }
        // Tab 0 must be a TrimRangePage, or this cast throws ClassCastException.
        TrimRangePage trimRangePage = (TrimRangePage) activity.getTab(0);
        trimRangePage.setThumbs(activity.frameBitmaps);
        // The player starts loading only after the thumbnails are set.
        activity.getPlayer().setVideoPath(source.getUri().getPath());
    }
}
