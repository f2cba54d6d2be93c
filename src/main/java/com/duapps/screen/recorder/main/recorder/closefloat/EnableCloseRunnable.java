/*
 * Re-enables the close circle when the entry animation from show ends, so checkIntersect stops
 * returning NO_INTERSECT.
 */
package com.duapps.screen.recorder.main.recorder.closefloat;

class EnableCloseRunnable implements Runnable {
    final FloatCloseWindow owner;

    EnableCloseRunnable(FloatCloseWindow owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.closeCircle.setEnabled(true);
    }
}
