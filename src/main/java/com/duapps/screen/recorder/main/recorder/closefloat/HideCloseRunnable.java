/*
 * Completes animateOut by hiding the close view's content and clearing docked, so the next drag
 * starts undocked.
 */
package com.duapps.screen.recorder.main.recorder.closefloat;

import android.view.View;

class HideCloseRunnable implements Runnable {
    final FloatCloseWindow owner;

    HideCloseRunnable(FloatCloseWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.contentView.setVisibility(View.INVISIBLE);
        owner.docked = false;
    }
}
