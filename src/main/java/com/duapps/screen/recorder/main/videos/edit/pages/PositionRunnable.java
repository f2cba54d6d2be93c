/*
 * Carries one playback position into the page's SnippetManager, where setPosition fires the
 * snippet enter and exit events for it.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

class PositionRunnable implements Runnable {
    final PositionUpdateListener owner;
    final int position;

    PositionRunnable(PositionUpdateListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.page.snippets.setPosition(position);
    }
}
