/*
 * Placeholder adapter that fills the strip with six empty cells while the suggestion list loads;
 * binding does nothing.
 */
package com.duapps.gifmaker.autoemoji;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.gifmaker.util.ViewUtils;
import com.duappsi.gif.emoji.gifmaster.R;

class FakeLoadingAdapter extends RecyclerView.Adapter<EmojiFloatingWindow.FakeLoadingHolder> {

    final EmojiFloatingWindow window;

    FakeLoadingAdapter(EmojiFloatingWindow window) {
        this.window = window;
    }

    @Override
    public EmojiFloatingWindow.FakeLoadingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_emoji_fake_loading_list_item, parent, false);
        // Cells use a 1.78 width-to-height ratio at the shared cell height, so height 100 gives a
        // width of 178 px. emojiHeight must already have been set by the window constructor.
        ViewUtils.resize(view, (int) (EmojiFloatingWindow.emojiHeight * 1.78), EmojiFloatingWindow.emojiHeight);
        return window.new FakeLoadingHolder(view);
    }

    @Override
    public void onBindViewHolder(EmojiFloatingWindow.FakeLoadingHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 6;
    }

}
