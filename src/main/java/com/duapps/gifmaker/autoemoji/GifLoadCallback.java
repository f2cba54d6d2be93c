/*
 * Handles the full-GIF download for one holder. Every success creates or restarts the window's
 * five-second idle timer. The drawable is then shown, and the next stage notified, only if the
 * holder still carries this GIF's URL. Errors go straight to the callback.
 */
package com.duapps.gifmaker.autoemoji;

import android.text.TextUtils;

import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.util.DelayedTask;

import pl.droidsonroids.gif.GifDrawable;

class GifLoadCallback implements ResultCallback<GifDrawable> {

    final EmojiFloatingWindow.EmojiViewHolder holder;
    final String tag;
    final EmojiFloatingWindow.LoadCallback callback;

    GifLoadCallback(EmojiFloatingWindow.EmojiViewHolder holder, String url, EmojiFloatingWindow.LoadCallback callback) {
        this.holder = holder;
        this.tag = url;
        this.callback = callback;
    }

    @Override
    public void onSuccess(GifDrawable data) {
        EmojiFloatingWindow win = holder.getWindow();
        if (win.idleTimer == null) {
            win.idleTimer = DelayedTask.schedule(5000, new GifTimeoutTask(this));
        } else {
            win.idleTimer.restart();
        }

        // A mismatch means the holder was rebound; the drawable is dropped and the callback is not
        // called.
        if (TextUtils.equals(tag, holder.image.getTag().toString())) {
            holder.showImage(data);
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
