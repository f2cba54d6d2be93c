package com.duapps.gifmaker.autoemoji.appmanager;

import com.duapps.gifmaker.autoemoji.EmojiFloatingWindow;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;

/**
 * Shows the floating window with the GIFs of a typed keyword, for the app it was typed in.
 */
class SendRunnable implements Runnable {
    final KeyboardAppManager manager;
    final String pkg;
    final EmojiCategory category;

    SendRunnable(KeyboardAppManager manager, String pkg, EmojiCategory category) {
        this.manager = manager;
        this.pkg = pkg;
        this.category = category;
    }

    @Override
    public void run() {
        EmojiFloatingWindow window = EmojiFloatingWindow.getInstance();
        window.loadEmojis(pkg, category);
        window.show();
        StatsReporter.reportKeyboardShow(pkg, category);
    }
}
