package com.duapps.gifmaker.autoemoji.appmanager;

import android.graphics.Rect;

import com.duapps.gifmaker.autoemoji.EmojiFloatingWindow;
import com.briromex.base.log.Logger;

/**
 * Applies new input bounds: updates the guidance, then places the floating window right above the
 * input.
 */
class BoundsUpdateTask implements Runnable {
    private final BoundsForwarder forwarder;
    private final Rect bounds;

    BoundsUpdateTask(BoundsForwarder boundsForwarder, Rect rect) {

        this.forwarder = boundsForwarder;
        this.bounds = rect;
    }

    @Override
    public void run() {
        forwarder.manager.onBoundsChanged(bounds);
        //arrange floating window
        EmojiFloatingWindow floatingWindow = EmojiFloatingWindow.getInstance();
        // Example: input top 900 and window height 300 give y = 600, so the window's bottom meets
        // the input's top. The position is stored even while hidden.
        floatingWindow.setY(bounds.top - floatingWindow.getHeight());
        if (floatingWindow.isShowing()) {
            Logger.info("GeneralGIFKeyboardAppManager", "arrange to " + (bounds.top - floatingWindow.getHeight()));
            // Showing again while visible applies the new position.
            floatingWindow.show();
        }

    }
}
