package com.duapps.screen.recorder.main.crop.view;

import android.graphics.Rect;
import android.graphics.RectF;

/**
 * The crop rectangle inside its container, in pixels: moving, resizing by a corner, and keeping
 * it inside the container and (with the size limit on) no smaller than the minimum.
 */
public class CropWindow {
    /**
     * Where the corner handles sit: inside the window's corners or outside them.
     */
    public enum CornerMode {
        In, Out
    }

    static final int NONE = -1, MOVE = 4;

    final RectF window = new RectF();
    final Rect container = new Rect();
    CornerMode cornerMode = CornerMode.Out;
    boolean limitSize;
    final float minSize;

    CropWindow(Rect container, RectF window, float minSize) {
        this.container.set(container);
        this.window.set(window);
        this.minSize = minSize;
        clamp();
    }

    /**
     * The corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) within touchSize of the
     * point, else MOVE inside the window, else NONE.
     */
    int hitTest(float x, float y, float touchSize) {
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= touchSize && Math.abs(y - corners[i][1]) <= touchSize) {
                return i;
            }
        }
        return window.contains(x, y) ? MOVE : NONE;
    }

    void move(float dx, float dy) {
        dx = Math.max(container.left - window.left, Math.min(dx, container.right - window.right));
        dy = Math.max(container.top - window.top, Math.min(dy, container.bottom - window.bottom));
        window.offset(dx, dy);
    }

    void resize(int corner, float x, float y) {
        float min = limitSize ? minSize : 1;
        x = Math.max(container.left, Math.min(x, container.right));
        y = Math.max(container.top, Math.min(y, container.bottom));
        if (corner == 0 || corner == 3) {
            window.left = Math.min(x, window.right - min);
        } else {
            window.right = Math.max(x, window.left + min);
        }
        if (corner == 0 || corner == 1) {
            window.top = Math.min(y, window.bottom - min);
        } else {
            window.bottom = Math.max(y, window.top + min);
        }
        clamp();
    }

    private void clamp() {
        window.left = Math.max(window.left, container.left);
        window.top = Math.max(window.top, container.top);
        window.right = Math.min(window.right, container.right);
        window.bottom = Math.min(window.bottom, container.bottom);
    }

    Rect getRect() {
        Rect rect = new Rect();
        window.round(rect);
        return rect;
    }
}
