/*
 * Final stage after a full-GIF load. Success passes on to the item's selection callback; failure
 * only reports a "thumbnails" load failure and leaves the thumbnail on screen.
 */
package com.duapps.gifmaker.autoemoji;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;

class FallbackCallback implements EmojiFloatingWindow.LoadCallback {

    final ThumbnailCallback thumbnail;

    FallbackCallback(ThumbnailCallback thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void onSuccess() {
        thumbnail.callback.onSuccess();
    }

    @Override
    public void onFailure(String err) {
        StatsReporter.reportLoadFail(thumbnail.emoji, thumbnail.holder.getWindow().keyword, "thumbnails", err);
    }

}
