/*
 * Idle-timer task created by the first thumbnail success; once five quiet seconds pass, it
 * dismisses the window.
 */
package com.duapps.gifmaker.autoemoji;

class ThumbnailTimeoutTask implements Runnable {

    final ThumbnailLoadCallback owner;

    ThumbnailTimeoutTask(ThumbnailLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EmojiFloatingWindow win = owner.holder.getWindow();
        win.dismiss();
    }
}
