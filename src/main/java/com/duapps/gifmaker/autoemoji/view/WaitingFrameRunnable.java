/*
 * Posted once per animation frame, it applies a position given as fractions of the owning view's
 * size; for example, x 0.41 on a 300 px wide view gives 123 px.
 */
package com.duapps.gifmaker.autoemoji.view;

class WaitingFrameRunnable implements Runnable {
    final float x, y;
    final WaitingUpdater owner;

    WaitingFrameRunnable(WaitingUpdater iupdater, float ix, float iy) {
        owner = iupdater;
        x = ix;
        y = iy;
    }

    @Override
    public void run() {
        owner.owner.faceView.setX(x * owner.owner.viewWidth);
        owner.owner.faceView.setY(y * owner.owner.viewHeight);
    }
}
