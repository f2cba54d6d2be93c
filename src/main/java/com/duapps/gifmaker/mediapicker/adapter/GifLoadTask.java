/*
 * Runnable that builds an animated GifDrawable from a file path and puts it into the target
 * ImageView, showing a failure toast when the file can't be read. GifPreviewCreator hands it to
 * DelayedTaskHelper.runOnUiThread.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.IOException;

class GifLoadTask implements Runnable {
    final GifPreviewCreator creator;
    final String path;
    final ImageView target;
    final Context context;

    GifLoadTask(GifPreviewCreator creator, String path, ImageView target, Context context) {
        this.creator = creator;
        this.path = path;
        this.target = target;
        this.context = context;
    }

    @Override
    public void run() {
        pl.droidsonroids.gif.GifDrawable drawable = null;
        try {
            drawable = new pl.droidsonroids.gif.GifDrawableBuilder().from(path).build();
            // A loop count of 1 or less is raised to 100, so a GIF set to play once repeats 100
            // times.
            if (drawable.getLoopCount() <= 1) {
                drawable.setLoopCount(100);
            }
        } catch (IOException e) {
            Logger.logException("ViewPagerGIFItemCreator", e);
        }
        // drawable stays null only when build threw IOException, which has already been logged.
        if (drawable != null) {
            target.setImageDrawable(drawable);
        } else {
            ToastUtil.showToast(context, R.string.dugif_fail_open_gif);
        }
    }
}
