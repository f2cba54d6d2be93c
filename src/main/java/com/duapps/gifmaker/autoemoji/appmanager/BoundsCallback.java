package com.duapps.gifmaker.autoemoji.appmanager;

import android.graphics.Rect;

/**
 * Receives the chat input's bounds on screen.
 */
public interface BoundsCallback {
    void onBoundsFound(Rect rect);
}
