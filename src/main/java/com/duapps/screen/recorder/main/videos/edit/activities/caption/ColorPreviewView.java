/*
 * Draws a rounded rectangle filled with a chosen color inside the view's padding, used to preview
 * a picked color. The setters update the fill paint, the stroke width or the border color and call
 * invalidate, and onDraw applies them. The border is stroked only when the fill is pure white.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 一个仅用来显示指定颜色的预览View。
 * 亦即，这个View是一个具有特定宽和高，绘制纯色圆角矩形的控件
 */
public class ColorPreviewView extends View {
    private Paint previewPaint;
    private Paint edgePaint;
    private float radius;
    /**
     * Stays 0, a fully transparent color, until setEdgeLineColor is called, so a white preview has
     * no visible border before that.
     */
    private int edgeLineColor;

    public ColorPreviewView(Context context) {
        super(context);
        initPaints(context);
    }

    public ColorPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColorPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        Resources resources = getResources();
        radius = resources.getDimension(R.dimen.color_preview_view_radius);
        edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        edgePaint.setStyle(Paint.Style.STROKE);
        previewPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 设置边框宽度
     *
     * @param width 宽度
     */
    public void setEdgeLineWidth(int width) {
        // Until this is called the stroke width is 0, which Android draws as a one-pixel hairline.
        edgePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setEdgeLineColor(int color) {
        edgeLineColor = color;
        invalidate();
    }

    /**
     * 设置要显示的颜色
     */
    public void setPreviewColor(int color) {
        previewPaint.setColor(color);
        invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The rectangle excludes the padding, so padding shrinks the swatch rather than clipping
        // it.
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, radius, radius, previewPaint);
        // 只有选中白色的时候才显示边框
        if (previewPaint.getColor() == Color.WHITE) {
            edgePaint.setColor(edgeLineColor);
        } else {
            edgePaint.setColor(Color.TRANSPARENT);
        }
        canvas.drawRoundRect(rect, radius, radius, edgePaint);
    }
}
