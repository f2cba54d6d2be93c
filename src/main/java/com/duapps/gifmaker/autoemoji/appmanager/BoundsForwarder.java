package com.duapps.gifmaker.autoemoji.appmanager;

import android.graphics.Rect;

import com.briromex.base.concurrent.DelayedTaskHelper;

/**
 * Posts bounds updates instead of handling them where they were found.
 */
class BoundsForwarder implements BoundsCallback {
    final KeyboardAppManager manager;

    BoundsForwarder(KeyboardAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBoundsFound(Rect rect) {
        DelayedTaskHelper.post(new BoundsUpdateTask(this, rect));
    }
}
