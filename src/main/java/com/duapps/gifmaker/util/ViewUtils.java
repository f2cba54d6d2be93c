package com.duapps.gifmaker.util;

import android.content.res.Resources;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view helpers: dp conversion, margins, sizes and positions.
 */
public class ViewUtils {

    /**
     * Converts dp to whole pixels with the system display density (no Context needed).
     */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Converts dp to pixels without rounding.
     */
    public static float toPixelSize(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static void setTopMargin(View view, int px) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = px;
        view.setLayoutParams(lp);
    }

    public static void setBottomMargin(View view, int px) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = px;
        view.setLayoutParams(lp);
    }

    /**
     * Gives an entry icon the same margin above and below it.
     */
    public static void setIconMargin(View view, int px) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = px;
        lp.bottomMargin = px;
        view.setLayoutParams(lp);
    }

    /**
     * Shifts an entry icon vertically by a (usually negative) top margin.
     */
    public static void setIconOffset(View view, int px) {
        setTopMargin(view, px);
    }

    /**
     * Moves the view vertically without a new layout pass.
     */
    public static void setVerticalOffset(View view, int px) {
        view.setTranslationY(px);
    }

    public static void setViewHeight(View view, int px) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = px;
        view.setLayoutParams(lp);
    }

    public static void resize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    /**
     * Returns the view's top-left corner in the container's coordinates.
     */
    public static Point getLocationInContainer(View view, View container) {
        int[] viewLocation = new int[2];
        int[] containerLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        container.getLocationInWindow(containerLocation);
        return new Point(viewLocation[0] - containerLocation[0], viewLocation[1] - containerLocation[1]);
    }
}
