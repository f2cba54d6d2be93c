/*
 * Runnable that starts the cover window's waiting animation; showForPackage posts it with a 200 ms
 * delay.
 */
package com.duapps.gifmaker.autoemoji;

class CoverLoadingTask implements Runnable {

    final EmojiFloatingWindow.CoverWindow window;

    CoverLoadingTask(EmojiFloatingWindow.CoverWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.loadingAnim.startAnimation();
    }

}
