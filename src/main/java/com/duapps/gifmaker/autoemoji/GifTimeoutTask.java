/*
 * Runs when the idle timer expires after five quiet seconds and dismisses the floating window.
 */
package com.duapps.gifmaker.autoemoji;

class GifTimeoutTask implements Runnable {

    final GifLoadCallback owner;

    GifTimeoutTask(GifLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EmojiFloatingWindow win = owner.holder.getWindow();
        win.dismiss();
    }
}
