package com.duapps.gifmaker.mediapicker.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.IOException;

/**
 * Decodes the GIF at path into target, or shows an error toast if it cannot be opened.
 */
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
        pl.droidsonroids.gif.c drawable = null;
        try {
            drawable = new pl.droidsonroids.gif.f().a(path).c();
            if (drawable.d() <= 1) {
                drawable.a(100);
            }
        } catch (IOException e) {
            // On a read failure the drawable stays null, so the toast below is shown instead.
            Logger.logException("ViewPagerGIFItemCreator", e);
        }
        if (drawable != null) {
            target.setImageDrawable(drawable);
        } else {
            ToastUtil.showToast(context, R.string.dugif_fail_open_gif);
        }
    }
}
