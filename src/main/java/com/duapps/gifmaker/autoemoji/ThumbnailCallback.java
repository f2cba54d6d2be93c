/*
 * Next stage after a thumbnail is shown: it reports the show with its position, then loads the
 * full GIF with a FallbackCallback that forwards success to the item's selection callback. If the
 * thumbnail fails, the holder shows its failed overlay, a "gray" load failure is reported and no
 * GIF is requested.
 */
package com.duapps.gifmaker.autoemoji;

import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;

class ThumbnailCallback implements EmojiFloatingWindow.LoadCallback {

    final EmojiFloatingWindow.EmojiViewHolder holder;
    final EmojiItem emoji;
    final int position;
    final EmojiFloatingWindow.LoadCallback callback;

    ThumbnailCallback(EmojiFloatingWindow.EmojiViewHolder holder, EmojiItem emoji, int pos, EmojiFloatingWindow.LoadCallback callback) {
        this.holder = holder;
        this.emoji = emoji;
        this.position = pos;
        this.callback = callback;
    }

    @Override
    public void onSuccess() {
        StatsReporter.reportGifShow(emoji, holder.getWindow().keyword, position);
        FallbackCallback fallbackCb = new FallbackCallback(this);
        holder.loadGif(emoji.getBigPic().getUrl(), fallbackCb);
    }

    @Override
    public void onFailure(String err) {
        holder.showFailed();
        StatsReporter.reportLoadFail(emoji, holder.getWindow().keyword, "gray", err);
    }

}
