/*
 * Receives the suggestion list for the floating window. On success it stores the list and posts
 * ShowEmojisTask to install it; on error it dismisses the window through the posted static helper.
 */
package com.duapps.gifmaker.autoemoji;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;

import java.util.List;

class EmojiListCallback implements ResultCallback<List<EmojiItem>> {

    final EmojiFloatingWindow window;

    EmojiListCallback(EmojiFloatingWindow window) {
        this.window = window;
    }

    @Override
    public void onSuccess(List<EmojiItem> data) {
        Logger.info("FloatingWindow", "net req success");
        // Stored at once, before the posted task runs, so a dismiss in between can still report
        // the list.
        window.emojis = data;
        DelayedTaskHelper.post(new ShowEmojisTask(this, data));
    }

    @Override
    public void onError(String err) {
        EmojiFloatingWindow.dismiss(window);
    }

}
