/*
 * Draws the image view's normal content clipped to a rounded rectangle, with an opaque fill behind
 * it. onLayout keeps bounds equal to the view's size. draw first fills a rounded rectangle on an
 * offscreen layer. It then draws the image on a second layer that is composited with SRC_IN, so
 * image pixels survive only where the rounded shape was painted. The radius starts at 8dp, and
 * setRectRadius changes it and redraws.
 */
package com.duapps.giffeed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.duapps.giffeed.util.CommonUtils;

public class RoundedMaskLayout extends AppCompatImageView{
    private final RectF bounds = new RectF();
    private float radius;
    private final Paint maskPaint = new Paint();
    private final Paint backgroundPaint = new Paint();
    public RoundedMaskLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public RoundedMaskLayout(Context context) {
        super(context);
        initPaints(context);
    }

    private void initPaints(Context context) {
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xffe3e3e3);
        radius = CommonUtils.dpToPx(context, 8.0F);
    }

    public void setRectRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int w = getWidth();
        int h = getHeight();
        // Until the first layout, bounds is an empty rect at the origin, so a draw before layout
        // paints nothing inside it.
        bounds.set(0,0,w,h);
    }

    @Override
    public void draw(Canvas canvas) {
        // The outer layer gives the rounded fill its own buffer, so the SRC_IN step below masks
        // against this shape and not against whatever the parent already drew.
        canvas.saveLayer(bounds, backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);
        // When this inner layer is restored, maskPaint's SRC_IN keeps the image only where the
        // rounded fill is opaque, which leaves the corners transparent. The inner layer must be
        // restored before the outer one.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }
}
