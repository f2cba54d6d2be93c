/*
 * Runnable that calls unboldTextViews on the given DuTabLayout, passing the layout itself.
 */
package com.duapps.screen.recorder.ui;

class TabLayoutRunnable implements Runnable {
    final DuTabLayout layout;

    TabLayoutRunnable(DuTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.unboldTextViews(layout);
    }

}
