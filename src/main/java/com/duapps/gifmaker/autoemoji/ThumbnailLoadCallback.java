/*
 * Handles a thumbnail bitmap for one holder. Each success starts or restarts the window's
 * five-second idle timer. If the holder is still tagged with this URL, the bitmap is wrapped in a
 * BitmapDrawable built with the application's resources, shown, and success is passed on. Errors
 * go straight to the callback.
 */
package com.duapps.gifmaker.autoemoji;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.util.DelayedTask;

class ThumbnailLoadCallback implements ResultCallback<Bitmap> {

    final EmojiFloatingWindow.EmojiViewHolder holder;
    final String tag;
    final EmojiFloatingWindow.LoadCallback callback;

    ThumbnailLoadCallback(EmojiFloatingWindow.EmojiViewHolder holder, String url, EmojiFloatingWindow.LoadCallback callback) {
        this.holder = holder;
        this.tag = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        EmojiFloatingWindow win = holder.getWindow();
        if (win.idleTimer == null) {
            win.idleTimer = DelayedTask.schedule(5000, new ThumbnailTimeoutTask(this));
        } else {
            win.idleTimer.restart();
        }

        // A holder rebound to another item carries a different tag, so the stale bitmap is dropped
        // and the callback skipped.
        if (TextUtils.equals(tag, holder.image.getTag().toString())) {
            holder.showImage(new BitmapDrawable(GIFMakerApp.getInstance().getResources(), bitmap));
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void onError(String err) {
        if (callback != null) {
            callback.onFailure(err);
        }
    }

}
