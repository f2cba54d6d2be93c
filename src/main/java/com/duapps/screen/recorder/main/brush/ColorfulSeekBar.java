/*
 * Draws a horizontal size picker: a small ring at the left end, a large ring at the right end, a
 * grey line between them, and a filled thumb whose radius grows from min to max as it moves right.
 * `min` and `max` are radii in pixels, and `position` is the thumb centre's x coordinate.
 * `xToValue` and `valueToX` map between x and radius along the same travel, so `setSize` and touch
 * input stay consistent. The listener gets the diameter only when a touch is released or
 * cancelled; moves just redraw.
 */
package com.duapps.screen.recorder.main.brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.gifmaker.GIFMakerApp;

/**
 * 颜色面板SeekBar
 */
public class ColorfulSeekBar extends View {

    //圆环尺寸
    private float min;
    private float max;

    //直线画笔
    private Paint linePaint;
    //圆
    private Paint endPaint;
    private Paint progressPaint;
    private float position = -1f;//-1为隐藏

    private int color;

    private OnSeekBarChangeListener listener;

    public ColorfulSeekBar(Context context) {
        super(context);
        initDimens();
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public ColorfulSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    private void initDimens() {
        // The defaults are 2dp and 10dp, held as radii; `setRange` overwrites them with raw
        // pixels.
        min = dpToPx(2);
        max = dpToPx(10);
    }

    /**
     * 设置范围
     */
    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        invalidate();
    }

    /**
     * 设置颜色
     */
    public void setColor(int color) {
        // The paint is created lazily, so it must exist before its colour can be set; this call
        // may come before the first draw.
        initProgressPaint();
        this.color = color;
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * `wid` is a diameter. It is clamped to [2*min, 2*max] and halved to a radius before mapping,
     * e.g. with min 2 and max 10 a width of 30 becomes 20, which is radius 10 at the right end.
     */
    public void setSize(float wid) {
        if (wid < min * 2) {
            wid = min * 2;
        } else if (wid > max * 2) {
            wid = max * 2;
        }
        position = valueToX(wid / 2);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar still consumes the touch, so the event goes no further, but the thumb
        // does not move.
        if (!isEnabled()) return true;
        float x = event.getX();
        float y = event.getY();
        position = x;
        // Clamp the thumb centre to the travel between the two ring centres, so its radius stays
        // within [min, max].
        if (position < min + getPaddingLeft()) {
            position = min + getPaddingLeft();
        }
        if (position > getWidth() - getPaddingRight() - max) {
            position = getWidth() - getPaddingRight() - max;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (listener != null) {
                    // The radius is doubled to a diameter and truncated, e.g. radius 6.4 reports
                    // 12, matching what `setSize` accepts.
                    listener.onProgressChanged(this, (int) (xToValue(position) * 2));
                }
                break;
            }
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLeft(canvas);
        drawRight(canvas);
        drawTrack(canvas);
        drawProgress(canvas);
    }


    /**
     * Uses the application's display density and truncates, e.g. 10dp at density 2.75 gives 27px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * GIFMakerApp.getInstance().getResources().getDisplayMetrics().density);
    }

    private void drawLeft(Canvas canvas) {
        initEndPaint();
        // The ring is centred `min` in from the left padding, so its left edge touches the padding
        // and it marks the thumb's smallest size.
        canvas.drawCircle(getPaddingLeft() + min, getHeight() / 2, min, endPaint);
    }

    private void drawRight(Canvas canvas) {
        initEndPaint();
        canvas.drawCircle(getWidth() - getPaddingRight() - max, getHeight() / 2, max, endPaint);
    }

    private void initEndPaint() {
        if (endPaint == null) {
            endPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            endPaint.setStyle(Paint.Style.STROKE);
            endPaint.setColor(0xFFBBBBBB);
            endPaint.setStrokeWidth(3);
        }
    }

    private void drawTrack(Canvas canvas) {
        initLinePaint();
        // The line runs from the small ring's right edge to the large ring's left edge, so it
        // joins the rings without crossing them.
        canvas.drawLine(min * 2 + getPaddingLeft(), getHeight() / 2,
                getWidth() - getPaddingRight() - max * 2, getHeight() / 2, linePaint);
    }

    private void initLinePaint() {
        if (linePaint == null) {
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(0xFFBBBBBB);
            linePaint.setStrokeWidth(4);
        }
    }

    private void drawProgress(Canvas canvas) {
        initProgressPaint();
        if (position < 0) return;
        if (isEnabled()) {
            progressPaint.setColor(color);
        } else {
            // When disabled, the thumb is drawn grey but keeps its position.
            progressPaint.setColor(0xFF8D8D8D);
        }
        // The thumb's radius is the mapped value at its x, so it visibly grows as it moves right.
        canvas.drawCircle(position, getHeight() / 2, xToValue(position), progressPaint);
    }

    private void initProgressPaint() {
        if (progressPaint == null) {
            progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            progressPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Maps x linearly onto a radius. For example, with width 300, no padding, min 2 and max 10,
     * the travel is 288, and x=146 gives 2 + 144/288*8 = 6. Only the low end is clamped here;
     * callers keep x within the upper bound.
     */
    private float xToValue(float x) {
        if (x < min + getPaddingLeft()) {
            x = min + getPaddingLeft();
        }
        float mp = (getWidth() - getPaddingRight() - getPaddingLeft() - min - max);//最大位置
        return min + (1f * (x - getPaddingLeft() - min) / mp * (max - min));
    }

    /**
     * The inverse of xToValue, with the radius clamped to [min, max]; with the same numbers,
     * radius 6 gives 288*0.5 + 2 = 146.
     */
    private float valueToX(float x) {
        if (x < min) {
            x = min;
        }
        if (x > max) {
            x = max;
        }
        float mp = (getWidth() - getPaddingRight() - getPaddingLeft() - min - max);//最大位置
        return mp * (1f * (x - min) / (max - min)) + getPaddingLeft() + min;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 滚动条变化监听
     */
    public static interface OnSeekBarChangeListener {
        void onProgressChanged(ColorfulSeekBar seekBar, int progress);
    }
}
