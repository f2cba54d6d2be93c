/*
 * Draws a circular progress ring: a full background circle with an arc on top that starts at
 * twelve o'clock and sweeps clockwise in proportion to progress over max. Colours and stroke width
 * are read from styled attributes once, at construction. The geometry is recomputed on each size
 * change, and setMax or setProgress schedule a redraw.
 */
package com.duapps.gifmaker.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 带圆形进度的进度条。
 */
public class CircleProgressBar extends View {

    private Paint progressPaint;
    private Paint backgroundPaint;
    private int max, progress;
    private int radius;
    private int centerX, centerY;
    private RectF oval;

    private final int progressColor;
    private final int backgroundColor;
    private final int strokeWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values are read by their position in the CircleProgressBar styleable. Colours default to
        // transparent and the stroke width to zero when unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        progressColor = typedArray.getColor(0, Color.TRANSPARENT);
        backgroundColor = typedArray.getColor(1, Color.TRANSPARENT);
        strokeWidth = typedArray.getDimensionPixelOffset(2, 0);
        typedArray.recycle();
        initPaints(context);
    }

    private void initPaints(Context context) {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        // The background paint copies anti-aliasing, stroke style, round cap and width from the
        // progress paint, so only its colour differs.
        backgroundPaint = new Paint(progressPaint);
        backgroundPaint.setColor(backgroundColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke is subtracted so the stroke, which is centred on the circle's path,
        // stays inside the view. For a 200x300 view with a 20px stroke, radius is 100 - 10 = 90.
        radius = Math.min(w, h) / 2 - strokeWidth / 2;
        centerX = w / 2;
        centerY = h / 2;
        oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);
        // The arc starts at -90 degrees, the top of the circle. For example, progress 25 of max
        // 100 sweeps 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90.0F, 360.0F * progress / max, false, progressPaint);
    }

    /**
     * 设置进度条最大值。
     */
    public void setMax(int max) {
        this.max = max;
        // postInvalidate lets these setters be called from any thread.
        postInvalidate();
    }

    /**
     * 设置进度条进度。
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }
}
