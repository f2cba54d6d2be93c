/*
 * Draws a circular progress indicator: a FrameLayout with a centered TextView for the percentage,
 * an outer ring, and a round-capped arc sized by progress. onDraw refreshes the size and text,
 * draws the ring and then the arc, and invalidates itself so that it keeps redrawing. Each frame
 * moves the arc's start angle back one degree, which makes the arc spin. Styled values are read
 * once in the constructor, and the paints are built lazily on the first draw.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.gifmaker.util.GifReport;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 圆形进度条
 */
public class CuttingProgressView extends FrameLayout {

    private int circleColor;// 最外侧圈的颜色
    private int progressColor;// 表示进度的圆点颜色
    private float progressStrokeWidth;// 表示进度的圆点的宽度
    private float circleStrokeWidth;// 最外测圆的宽度
    private int textColor;// 中间字体颜色
    private int textSize;// 字体大小
    private int radius;// 刻度盘外边半径
    private TextView textView;
    private int width = 0;// 绘制区域的宽
    private int height = 0;// 绘制区域的高
    private Paint progressPaint, circlePaint;// 画笔
    private RectF progressRect;// 绘制圆点的 RectF
    /**
     * Percentage; 100 maps to a full circle. The continuous redraw picks up a new value on the
     * next frame.
     */
    private int progress = 0;
    /**
     * Angle in degrees; -90 is the top of the circle in Canvas coordinates, and onDraw decrements
     * it every frame.
     */
    private int startAngle = -90;//表示进度的圆点的起始角度

    public CuttingProgressView(Context context) {
        this(context, null);
    }

    public CuttingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CuttingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CuttingProgressView);
        // 属性的获取
        textColor = a.getColor(2, 0);
        circleColor = a.getColor(0, 0);
        progressColor = a.getColor(1, 0);
        radius = a.getDimensionPixelOffset(3, 0);
        progressStrokeWidth = a.getDimensionPixelOffset(5, 0);
        circleStrokeWidth = a.getDimensionPixelOffset(4, 0);
        textSize = a.getDimensionPixelOffset(6, 0);

        textView = new TextView(context);
        // Size is set in raw pixels because textSize was already resolved to pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(textView, lp);

        a.recycle();// 利用完了需要再清空
        invalidate();
    }

    /**
     * Does not invalidate; the self-invalidating onDraw shows the new value on the next frame.
     */
    public void setProgress(int progress){
        this.progress = progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSize();
    }

    private void updateSize() {
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        updateSize();
        updateText();
        drawCircle(canvas);
        drawProgressArc(canvas);
        // Invalidating inside onDraw schedules another frame, so the ring keeps animating.
        invalidate();
        startAngle -= 1;//跑圈动画
    }

    private void updateText(){
        try {
            // Progress is formatted through a string resource; if that throws, the text falls back
            // to plain "N %" and the error is reported.
            textView.setText(getResources().getString(R.string.durec_common_progress, progress));
        }catch (Exception e){
            textView.setText(progress + " %");
            GifReport.reportError(e, "% error", null);
        }
    }

    private void drawCircle(Canvas canvas) {
        initCirclePaint();
        // Integer halves of the width and height place the ring at the view center.
        canvas.drawCircle(width / 2, height / 2, radius, circlePaint);
    }

    private void initCirclePaint() {
        if (null == circlePaint) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);// 抗锯齿
            circlePaint.setColor(circleColor);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeWidth(circleStrokeWidth);
        }
    }

    private void drawProgressArc(Canvas canvas) {
        initProgressPaint();
        if (null == progressRect) {
            progressRect = new RectF();
        }
        // 表示进度的那个点的边界矩形（非圆点）
        progressRect.left = width / 2 - radius;
        progressRect.right = width / 2 + radius;
        progressRect.top = height / 2 - radius;
        progressRect.bottom = height / 2 + radius;

        // A negative sweep draws counter-clockwise from startAngle; e.g. progress 25 gives
        // -25*360/100 = -90, a quarter circle, and progress 1 truncates to -3.
        int angle = -progress * 360 / 100;
        // A zero sweep becomes -1 so that the round cap still draws a dot at the start.
        if(angle == 0){
            angle = -1;
        }
        canvas.drawArc(progressRect, startAngle, angle, false, progressPaint);
    }
    private void initProgressPaint() {
        if (null == progressPaint) {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);// 抗锯齿
            progressPaint.setColor(progressColor);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(progressStrokeWidth);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

}
