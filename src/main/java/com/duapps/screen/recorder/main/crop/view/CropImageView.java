package com.duapps.screen.recorder.main.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * An overlay that shows a crop window over the content: the area outside it is dimmed, the
 * window has a frame and four corner handles, and it can be dragged and resized by the corners.
 */
public class CropImageView extends View {
    public interface CropImageListener {
        void onCropMoved(float offsetX, float offsetY);

        void onCropScaled(float scale, float translateX);

        /**
         * A drag of the window ended.
         */
        void onCropMoved();

        /**
         * A resize by a corner ended.
         */
        void onCropResized();
    }

    private CropWindow cropWindow;
    private CropImageListener listener;
    private CropWindow.CornerMode cornerMode = CropWindow.CornerMode.Out;
    private boolean limitSize;
    private final float handleSize;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int touchTarget = CropWindow.NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        handleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStrokeWidth(handleSize / 8);
        handlePaint.setColor(0xFFFFFFFF);
    }

    public void setOnCropImageViewListener(CropImageListener listener) {
        this.listener = listener;
    }

    public void clearCropWindow() {
        cropWindow = null;
        invalidate();
    }

    /**
     * container: the area the window may cover; cropRect: the window, both in pixels of this view.
     */
    public void initCropWindow(Rect container, RectF cropRect) {
        cropWindow = new CropWindow(container, cropRect, handleSize * 3);
        cropWindow.cornerMode = cornerMode;
        cropWindow.limitSize = limitSize;
        invalidate();
    }

    public void setHandleLocation(CropWindow.CornerMode mode) {
        cornerMode = mode;
        if (cropWindow != null) {
            cropWindow.cornerMode = mode;
        }
        invalidate();
    }

    /**
     * With the limit on, the window keeps a minimum size of three handles.
     */
    public void setLimitSize(boolean limit) {
        limitSize = limit;
        if (cropWindow != null) {
            cropWindow.limitSize = limit;
        }
    }

    /**
     * The window in pixels, or an empty rect before initCropWindow.
     */
    public Rect getCropRect() {
        return cropWindow == null ? new Rect() : cropWindow.getRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropWindow == null) {
            return;
        }
        RectF w = cropWindow.window;
        canvas.drawRect(0, 0, getWidth(), w.top, dimPaint);
        canvas.drawRect(0, w.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, w.top, w.left, w.bottom, dimPaint);
        canvas.drawRect(w.right, w.top, getWidth(), w.bottom, dimPaint);
        canvas.drawRect(w, framePaint);
        float s = handleSize / 2;
        boolean in = cropWindow.cornerMode == CropWindow.CornerMode.In;
        float[] xs = {w.left, w.right, w.right, w.left};
        float[] ys = {w.top, w.top, w.bottom, w.bottom};
        for (int i = 0; i < 4; i++) {
            // Handles inside the window grow toward its centre, outside ones away from it.
            float dx = (i == 0 || i == 3) == in ? s : -s;
            float dy = (i < 2) == in ? s : -s;
            canvas.drawRect(Math.min(xs[i], xs[i] + dx), Math.min(ys[i], ys[i] + dy),
                    Math.max(xs[i], xs[i] + dx), Math.max(ys[i], ys[i] + dy), handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropWindow == null || !isEnabled()) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchTarget = cropWindow.hitTest(x, y, handleSize);
                lastX = x;
                lastY = y;
                return touchTarget != CropWindow.NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchTarget == CropWindow.MOVE) {
                    cropWindow.move(x - lastX, y - lastY);
                    if (listener != null) {
                        listener.onCropMoved(x - lastX, y - lastY);
                    }
                } else if (touchTarget != CropWindow.NONE) {
                    cropWindow.resize(touchTarget, x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (touchTarget == CropWindow.MOVE) {
                        listener.onCropMoved();
                    } else if (touchTarget != CropWindow.NONE) {
                        listener.onCropResized();
                    }
                }
                touchTarget = CropWindow.NONE;
                return true;
            default:
                return true;
        }
    }
}
