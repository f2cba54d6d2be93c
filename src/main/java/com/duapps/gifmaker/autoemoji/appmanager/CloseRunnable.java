/*
 * Runs two closing steps in order: dismisses the shared EmojiFloatingWindow instance, then asks
 * the given KeyboardAppManager to hide its guidance.
 */
package com.duapps.gifmaker.autoemoji.appmanager;

import com.duapps.gifmaker.autoemoji.EmojiFloatingWindow;

/**
 * Closes the floating window and the first-use guidance.
 */
class CloseRunnable implements Runnable {
    final KeyboardAppManager manager;

    CloseRunnable(KeyboardAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        EmojiFloatingWindow.getInstance().dismiss();
        manager.hideGuidance();
    }
}
