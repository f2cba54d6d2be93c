/*
 * Installs the fetched list in the window when it has at least five items. With fewer, such as
 * four, the window is dismissed instead of showing a short strip.
 */
package com.duapps.gifmaker.autoemoji;

import com.duapps.gifmaker.autoemoji.model.EmojiItem;

import java.util.List;

class ShowEmojisTask implements Runnable {

    final EmojiListCallback listener;
    final List<EmojiItem> emojis;

    ShowEmojisTask(EmojiListCallback listener, List<EmojiItem> emojis) {
        this.listener = listener;
        this.emojis = emojis;
    }

    @Override
    public void run() {
        if (emojis.size() >= 5) {
            listener.window.emojiList.setAdapter(listener.window.new EmojiAdapter(emojis, listener.window.coverWindow));
        } else {
            listener.window.dismiss();
        }
    }

}
