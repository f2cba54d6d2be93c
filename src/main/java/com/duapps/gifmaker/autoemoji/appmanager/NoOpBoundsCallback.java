package com.duapps.gifmaker.autoemoji.appmanager;

import android.graphics.Rect;

import com.briromex.base.log.Logger;

/**
 * Installed when an app is disabled. Input bounds are only logged and no window is moved.
 */
final class NoOpBoundsCallback implements BoundsCallback {
    @Override
    public void onBoundsFound(Rect rect) {
        Logger.info("GeneralGIFKeyboardAppManager", "for not deal with this change,used a empty listener only print log");
        Logger.info("GeneralGIFKeyboardAppManager", "location change to " + rect);
    }
}
