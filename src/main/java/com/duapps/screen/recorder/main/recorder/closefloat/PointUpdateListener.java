/*
 * Applies each interpolated point of the snap animation to the controller window through
 * setPosition.
 */
package com.duapps.screen.recorder.main.recorder.closefloat;

import android.animation.ValueAnimator;
import android.graphics.Point;

class PointUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FloatCloseWindow owner;

    PointUpdateListener(FloatCloseWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point p = (Point) animation.getAnimatedValue();
        // controller is set here, since snaps start only from onWindowMoved after its null check.
        owner.controller.setPosition(p.x, p.y);
    }
}
