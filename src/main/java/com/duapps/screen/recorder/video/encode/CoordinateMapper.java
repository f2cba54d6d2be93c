/*
 * Maps points measured in view pixels, or as 0..1 fractions, into a rectangular target coordinate
 * space. The default space is OpenGL clip space, from -1 to 1 on both axes. Each map method adds
 * the scaled offset to left or top, or subtracts it, depending on which way that axis runs in the
 * target. The overloads without a view size treat the input as an already normalized fraction.
 */
package com.duapps.screen.recorder.video.encode;

import android.graphics.PointF;

import com.duapps.screen.recorder.util.ImageSize;

public class CoordinateMapper {
    private static final Coordinates defaultCoordinates = new Coordinates(-1, 1, -1, 1);

    public static class Coordinates {
        public float left;
        public float top;

        public float right;
        public float bottom;

        public Coordinates() {
        }

        /**
         * The argument order is left, right, bottom, top, which differs from the field order.
         */
        public Coordinates(float left, float right, float bottom, float top) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Coordinates that = (Coordinates) o;

            // Compares all four edges with exact float equality.
            return left == that.left && top == that.top && right == that.right && bottom == that.bottom;
        }

        @Override
        public String toString() {
            return "CoordinatesF(" + left + ", " + right + ", " + bottom + ", " + top + ")";
        }
    }

    public static PointF toPointF(float x, float y, ImageSize viewSize, Coordinates coordinatesF) {
        return new PointF(mapX(x, viewSize.getWidth(), coordinatesF), mapY(y, viewSize.getHeight(), coordinatesF));
    }

    public static PointF toPointF(float x, float y, Coordinates coordinatesF) {
        return new PointF(mapX(x, coordinatesF), mapY(y, coordinatesF));
    }

    /**
     * With left < right the x axis grows rightward and the offset is added; otherwise it is
     * mirrored. Example with the default space and viewWidth 100: x = 25 gives scaleX 2 * 0.25 =
     * 0.5, so the result is -1 + 0.5 = -0.5.
     */
    public static float mapX(float x, int viewWidth, Coordinates coordinatesF) {
        if (coordinatesF.left < coordinatesF.right) {
            return coordinatesF.left + scaleX(x, viewWidth, coordinatesF);
        } else {
            return coordinatesF.left - scaleX(x, viewWidth, coordinatesF);
        }
    }

    public static float mapX(float x, Coordinates coordinatesF) {
        if (coordinatesF.left < coordinatesF.right) {
            return coordinatesF.left + scaleX(x, coordinatesF);
        } else {
            return coordinatesF.left - scaleX(x, coordinatesF);
        }
    }

    public static float mapY(float y, int viewHeight, Coordinates coordinatesF) {
        // With bottom < top, view y (growing downward) is subtracted from top. Example with the
        // default space and viewHeight 100: y = 25 gives 1 - 0.5 = 0.5.
        if (coordinatesF.bottom < coordinatesF.top) {
            return coordinatesF.top - scaleY(y, viewHeight, coordinatesF);
        } else {
            return coordinatesF.top + scaleY(y, viewHeight, coordinatesF);
        }
    }

    public static float mapY(float y, Coordinates coordinatesF) {
        if (coordinatesF.bottom < coordinatesF.top) {
            return coordinatesF.top - scaleY(y, coordinatesF);
        } else {
            return coordinatesF.top + scaleY(y, coordinatesF);
        }
    }

    public static float scaleX(float x, int viewWidth, Coordinates coordinatesF) {
        // A zero view width yields 0, so mapX then returns left instead of dividing by zero.
        if (viewWidth == 0) return 0;

        return Math.abs(coordinatesF.right - coordinatesF.left) * (x / viewWidth);
    }

    public static float scaleX(float x, Coordinates coordinatesF) {
        // Uses the absolute span, so the direction is decided only by the caller's comparison of
        // the edges.
        return Math.abs(coordinatesF.right - coordinatesF.left) * x;
    }

    public static float scaleY(float y, int viewHeight, Coordinates coordinatesF) {
        if (viewHeight == 0) return 0;

        return Math.abs(coordinatesF.top - coordinatesF.bottom) * (y / viewHeight);
    }

    public static float scaleY(float y, Coordinates coordinatesF) {
        return Math.abs(coordinatesF.top - coordinatesF.bottom) * y;
    }
}
