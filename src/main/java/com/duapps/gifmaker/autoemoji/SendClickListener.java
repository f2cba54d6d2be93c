package com.duapps.gifmaker.autoemoji;

import android.content.Context;
import android.view.View;

import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.util.NetworkUtils;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Handles a tap on one GIF in the floating window. The index is the tapped position and is
 * reported with the click.
 */
class SendClickListener implements View.OnClickListener {

    private final EmojiFloatingWindow.EmojiViewHolder holder;
    private final EmojiItem item;
    private final int index;

    SendClickListener(EmojiFloatingWindow.EmojiViewHolder holder, EmojiItem item, int index) {
        this.holder = holder;
        this.item = item;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        holder.getWindow().loaded = true;
        holder.getWindow().dismiss();
        StatsReporter.reportGifClick(item, holder.getWindow().keyword, index);

        Context context = holder.getWindow().context;
        // Without a connection the send never starts and only a toast is shown. The click has
        // already been reported either way.
        if (NetworkUtils.isConnected(context)) {
            holder.cover.showForPackage(holder.getWindow().keyword);
            holder.trackShown(item);
        } else {
            ToastUtil.showToast(R.string.durec_network_error);
        }
    }
}
