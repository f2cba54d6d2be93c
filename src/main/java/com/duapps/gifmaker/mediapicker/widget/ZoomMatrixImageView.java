/*
 * A GIF view that draws its image through its own matrix, fitting it on layout and letting the
 * user pinch to zoom around the view centre. onLayout reads the drawable and view sizes, works out
 * the smallest and largest allowed scales, picks the starting one from zoomType and centres the
 * image. onTouchEvent then scales the same matrix within those bounds and turns a tap without
 * movement or zoom into a click. Dragging only cancels the click; it never pans the image.
 */
package com.duapps.gifmaker.mediapicker.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import pl.droidsonroids.gif.GifImageView;

/**
 * 可缩放GIF;
 */
public class ZoomMatrixImageView extends GifImageView {
    private Matrix matrix;

    /**
     * The scale chosen on the last layout; pinch zoom changes the matrix, not this field.
     */
    private float currentScale;
    private float minScale;//最小缩放比(此处是图片根据CENTER_INSIDE规则适配后，的缩放比)
    private float fitScale;//此处fitScale等同于最大缩放比;图片根据fitCenter规则适配完后的缩放比;

    private int viewWidth;
    private int viewHeight;
    private int drawableWidth;
    private int drawableHeight;

    /**
     * Set once a pinch step is applied in the current gesture, so lifting the fingers then does
     * not count as a click.
     */
    private boolean scaled;
    private float lastSpan;

    private boolean clickCandidate;//点击备选标记（如果发生移动，那么标记会为false）
    private float lastX;
    private float lastY;

    /**
     * Read only in onLayout, so it must be set before layout runs to take effect.
     */
    private ZoomType zoomType = ZoomType.CENTER_INSIDE;//图片适配规则;

    public ZoomMatrixImageView(Context context) {
        this(context, null);
    }

    public ZoomMatrixImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ZoomMatrixImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Calls super because this class's own setScaleType ignores every value.
        super.setScaleType(ScaleType.MATRIX);
        matrix = new Matrix();
    }

    /**
     * 设置图片适配规则
     *
     * @param type CENTER_INSIDE 图片完整显示在View内，不放大，居中
     *             FIT_CENTER 根据图片长边适配View，居中
     */
    public void setZoomType(ZoomType type) {
        zoomType = type;
    }


    /**
     * Ignores every call so the scale type stays MATRIX, which both onLayout and the pinch code
     * need.
     */
    @Override
    @Deprecated
    public void setScaleType(ScaleType scaleType) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getDrawable() != null) {
            drawableWidth = getDrawable().getIntrinsicWidth();
            drawableHeight = getDrawable().getIntrinsicHeight();
            viewWidth = getWidth();
            viewHeight = getHeight();
            // minScale shrinks an oversize image to fit wholly inside, and a smaller image keeps
            // 1: a 2000x1000 image in a 1000x1000 view gives min(0.5, 1.0) = 0.5.
            if (drawableWidth > viewWidth || drawableHeight > viewHeight)
                minScale = Math.min(viewWidth / (float) drawableWidth, viewHeight / (float) drawableHeight);
            else
                minScale = 1f;
            // fitScale fits the longer image side to the matching view side: 2000x1000 in
            // 1000x1000 gives 1000/2000 = 0.5, and 200x100 gives 5.
            if (drawableWidth >= drawableHeight) {
                fitScale = viewWidth / (float) drawableWidth;
            } else {
                fitScale = viewHeight / (float) drawableHeight;
            }
            switch (zoomType) {
                case CENTER_INSIDE:
                    currentScale = minScale;
                    break;
                case FIT_CENTER:
                    currentScale = fitScale;
                    break;
            }
            float scaleW = currentScale;
            float scaleH = currentScale;
            // Centres the scaled image, rounding the offsets to whole pixels: 2000x1000 at 0.5 in
            // a 1000x1000 view gives dx = 0 and dy = round((1000 - 500) * 0.5) = 250.
            float dx = Math.round((viewWidth - drawableWidth * scaleW) * 0.5f);
            float dy = Math.round((viewHeight - drawableHeight * scaleH) * 0.5f);

            // The matrix is rebuilt with setScale, so any pinch zoom is discarded whenever layout
            // runs with a drawable.
            matrix.setScale(scaleW, scaleH);
            matrix.postTranslate(dx, dy);
            this.setImageMatrix(matrix);
            Log.i("ZoomMatrixImageView", "vw:" + viewWidth + ",vh:" + viewHeight + ";dw:" + drawableWidth + ",dh:" + drawableHeight + " \n" + getImageMatrix());
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int pointerCount = event.getPointerCount();
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger records the starting span and a first finger records the
                // position used to detect movement; either one resets both gesture flags.
                if (pointerCount > 1) {
                    lastSpan = spacing(event);
                } else {
                    lastX = event.getX();
                    lastY = event.getY();
                }
                scaled = false;
                clickCandidate = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pointerCount > 1) {
                    float span = spacing(event);
                    // Span changes of 5px or less are ignored as jitter; lastSpan only moves when
                    // a step is applied, so a slow pinch still adds up.
                    if (Math.abs(span - lastSpan) > 5f) {
                        float scale = span / lastSpan;
                        // Clamps the step so the total scale read from the matrix stays between
                        // minScale and fitScale: at a total of 0.8 with fitScale 1.0, a step of
                        // 1.5 becomes 1.25.
                        scale = Math.min(fitScale / getScale(matrix), Math.max(minScale / getScale(matrix), scale));
                        // Integer division truncates the centre to a whole pixel before
                        // conversion, so a width of 1001 gives 500.
                        float centerX = viewWidth / 2;
                        float centerY = viewHeight / 2;
                        matrix.postScale(scale, scale, centerX, centerY);
                        setImageMatrix(matrix);
                        lastSpan = span;
                        scaled = true;
                    }
                } else {
                    // A single finger only tracks distance between successive events; a jump of
                    // more than 15px cancels the click, and the image does not move.
                    float currentX = event.getX();
                    float currentY = event.getY();
                    float dx = currentX - lastX;
                    float dy = currentY - lastY;
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    if (distance > 15f) {
                        clickCandidate = false;
                    }
                    lastX = currentX;
                    lastY = currentY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A click fires only when no pinch step and no large move happened since the last
                // down.
                if (clickCandidate && !scaled)
                    callOnClick();
                break;
        }
        // Always consumes the event, so the moves and the up that follow reach this view.
        return true;
    }

    private float getScale(Matrix m) {
        float[] values = new float[9];
        m.getValues(values);
        // values[0] is the matrix's x scale; with uniform scaling and no rotation it is the total
        // zoom.
        return values[0];
    }

    private float spacing(MotionEvent event) {
        // Distance between pointer 0 and pointer 1; it is only called while at least two pointers
        // are down.
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 图片缩放到View的规则
     * CENTER_INSIDE 图片完整显示在View内，不放大，居中
     * FIT_CENTER 根据图片长边适配View，居中
     */
    public enum ZoomType {
        CENTER_INSIDE,
        FIT_CENTER
    }
}
