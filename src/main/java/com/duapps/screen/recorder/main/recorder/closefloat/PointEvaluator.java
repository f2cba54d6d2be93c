/*
 * Interpolates the snap animator's Point values linearly on each axis, truncating to int.
 */
package com.duapps.screen.recorder.main.recorder.closefloat;

import android.animation.TypeEvaluator;
import android.graphics.Point;

class PointEvaluator implements TypeEvaluator {
    final FloatCloseWindow owner;

    PointEvaluator(FloatCloseWindow owner) {
        this.owner = owner;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Point) startValue, (Point) endValue);
    }

    public Point interpolate(float fraction, Point startValue, Point endValue) {
        // For example, (100, 200) to (300, 0) at 0.5 gives (200, 100); OvershootInterpolator can
        // pass fractions above 1, carrying the point past the end.
        int x = (int) (startValue.x + (endValue.x - startValue.x) * fraction);
        int y = (int) (startValue.y + (endValue.y - startValue.y) * fraction);
        return new Point(x, y);
    }
}
