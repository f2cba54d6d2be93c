/*
 * Renders a horizontal strip of palette swatches from a color array resource and lets the user
 * pick a color by touch, with an optional round cursor filled with the current color.
 * onSizeChanged draws the strip once into an offscreen bitmap and records each swatch's rectangle.
 * onDraw copies that bitmap to the screen, and touch events read the color back from its pixels.
 * OnColorPickListener receives the picks, while OnColorTouchListener receives the clamped touch
 * positions.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

public class ColorView extends View {

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private Paint bitmapPaint;

    private int selectedColor;
    private int[] colors;
    private Rect[] colorRects;
    private Rect lastColorRect;
    private Paint cursorFillPaint;
    private Paint cursorBorderPaint;
    private OnColorPickListener colorPickListener;

    private int grayColor;
    /**
     * offsetX is where the bitmap's left edge sits in view coordinates, chosen so the first swatch
     * is centered at x = radius.
     */
    private float colorStep;
    private float offsetX;

    private int centerY;
    private int innerRadius;
    private int cursorX;
    private float cursorPosX;
    private int cursorBorderWidth;
    private int colorCount;
    private boolean showCursor = false;
    private OnColorTouchListener pressDownListener;

    public ColorView(Context context) {
        super(context);
        initPaints(context);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        Resources resources = getResources();
        cursorBorderWidth = resources.getDimensionPixelSize(R.dimen.color_view_cursor_border_width);
        cursorFillPaint = new Paint();
        cursorFillPaint.setColor(getResources().getColor(R.color.dugif_colorPrimary_dark));
        grayColor = resources.getColor(R.color.dugif_gray_bright_dark);
        cursorBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cursorBorderPaint.setColor(Color.WHITE);
        cursorBorderPaint.setStrokeWidth(cursorBorderWidth);
        cursorBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Before the first layout, colors is still null, so the color is only stored. The cursor
     * position and the listener calls then happen in onSizeChanged.
     */
    public void setColor(int color) {
        selectedColor = color;
        if (colors != null) {
            cursorPosX = findCursorX(selectedColor);
            if (colorPickListener != null) {
                colorPickListener.onColorPicked(selectedColor);
                colorPickListener.onColorPickFinished(selectedColor);
            }
        }
        invalidate();
    }

    /**
     * Returns the center of the matching swatch in view coordinates. The loop does not stop early,
     * so if the color appears more than once, the last match wins. The halving is integer division
     * on the rect edges.
     */
    private float findCursorX(int color) {
        // This is the fallback when the color is not in the palette: the center of the last
        // swatch in view coordinates.
        float x = (colorRects[colorCount - 1].left + colorRects[colorCount - 1].right) / 2 + offsetX;
        for (int i = 0; i < colorCount; i++) {
            if (color == colors[i]) {
                x = (colorRects[i].left + colorRects[i].right) / 2 + offsetX;
            }
        }
        return x;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w == 0 || h == 0) {
            return;
        }
        // Only the first non-zero size builds the palette and bitmap; later size changes keep that
        // layout and just redraw.
        if (bitmap == null) {
            centerY = h / 2;
            int radius = centerY;
            innerRadius = radius - cursorBorderWidth;
            cursorX = radius;
            colors = getResources().getIntArray(R.array.dugif_color_picker_array);
            colorCount = colors.length;
            // Example with w 200, h 60, six colors and a border width of 4: radius is 30 and
            // colorStep is (200 - 60) / 5 = 28. offsetX is 30 - 14 = 16, and the bitmap is 168 by
            // 52. Swatch centers fall at 30, 58, 86, 114 and 142, and the stretched last swatch is
            // centered at 168.
            colorStep = (w - 2f * radius) / (colorCount - 1f);
            offsetX = radius - colorStep / 2f;
            bitmap = Bitmap.createBitmap((int) (w - offsetX * 2f), innerRadius * 2,
                    Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Same rectangle as the last swatch; onDraw outlines it in gray.
            lastColorRect = new Rect((int) ((colorCount - 1) * colorStep), 0,
                    bitmap.getWidth() - cursorBorderWidth, innerRadius * 2);
            colorRects = new Rect[colorCount];
            for (int i = 0; i < colorCount; i++) {
                paint.setColor(colors[i]);
                if (i == colorCount - 1) {
                    // 避免精度问题，最后一个和前面的色块长度可能不一致。所以最后一块延伸到位图右边缘
                    colorRects[i] = new Rect((int) (i * colorStep), 0, bitmap.getWidth()
                            - cursorBorderWidth, innerRadius * 2);
                    bitmapCanvas.drawRect(colorRects[i], paint);
                } else {
                    colorRects[i] = new Rect((int) (i * colorStep), 0, (int) ((i + 1) * colorStep),
                            innerRadius * 2);
                    bitmapCanvas.drawRect(colorRects[i], paint);
                }
            }
            // Reports the stored color once the palette exists, so a color set before layout still
            // reaches the listener.
            cursorPosX = findCursorX(selectedColor);
            if (colorPickListener != null) {
                colorPickListener.onColorPicked(selectedColor);
                colorPickListener.onColorPickFinished(selectedColor);
            }
        }
        invalidate();
    }

    private void drawFrame(Canvas bitmapCanvas, Rect rect) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(grayColor);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        bitmapCanvas.drawRect(rect, p);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapPaint == null) {
            bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Drawing the bitmap offsetX from the left and cursorBorderWidth from the top centers its
        // 2 * innerRadius height vertically when the view height is even.
        canvas.drawBitmap(bitmap, offsetX, cursorBorderWidth, bitmapPaint);
        drawFrame(bitmapCanvas, lastColorRect);
        if (showCursor) {
            drawCursor(canvas);
        }
    }

    private void drawCursor(Canvas canvas) {
        int cy = getHeight() / 2;
        cursorFillPaint.setColor(selectedColor);//游标就用选中的颜色填充
        // 游标内圆
        canvas.drawCircle(cursorPosX, cy, cy - cursorBorderWidth / 3, cursorFillPaint);
        // 如果选择颜色是白色，那么画出游标的边框颜色为灰色
        if (selectedColor == Color.WHITE) {
            cursorBorderPaint.setColor(grayColor);
        } else {
            cursorBorderPaint.setColor(Color.WHITE);
        }
        // 游标外边框
        canvas.drawCircle(cursorPosX, cy, innerRadius + cursorBorderWidth / 3 * 2,
                cursorBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // x is clamped to [centerY, width - centerY], where centerY equals the cursor radius, so
        // the column read below stays inside the bitmap.
        if (x < centerY) {
            x = centerY;
        }
        if (x > getWidth() - centerY) {
            x = getWidth() - centerY;
        }
        if (y < 0) {
            y = 0;
        }
        // y is clamped to the bitmap rows, but it is only passed to the touch listener; the color
        // is always read from row centerY.
        if (y >= bitmap.getHeight()) {
            y = bitmap.getHeight() - 1;
        }
        cursorX = x;
        cursorPosX = cursorX;
        Log.d("ColorView", "onTouchEvent: bitmap w = " + bitmapCanvas.getWidth());
        Log.d("ColorView", "onTouchEvent: x = " + x);
        if (pressDownListener != null) {
            // DOWN maps to onPress, MOVE to onMove, and every other action, including UP and
            // CANCEL, to onRelease.
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pressDownListener.onPress(x, y);
            } else if (action == MotionEvent.ACTION_MOVE) {
                pressDownListener.onMove(x, y);
            } else {
                pressDownListener.onRelease(x, y);
            }
        }
        // View x minus offsetX gives the bitmap column: in the example above, a touch at x 90
        // reads column 74, inside the third swatch spanning 56 to 84.
        int pixel = bitmap.getPixel((int) (cursorX - offsetX), centerY);
        Logger.info("ColorView", "You select color is:" + pixel);
        selectedColor = pixel;
        if (colorPickListener != null) {
            colorPickListener.onColorPicked(pixel);
            int action = event.getAction();
            // Finished is reported only when the gesture ends with UP or CANCEL; moves report just
            // onColorPicked.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                colorPickListener.onColorPickFinished(pixel);
            }
        }
        postInvalidate();
        return true;
    }

    public void setOnColorPickListener(OnColorPickListener colorPickListener) {
        this.colorPickListener = colorPickListener;
    }

    public interface OnColorPickListener {
        void onColorPicked(int color);

        void onColorPickFinished(int color);
    }

    public void setShowCursor(boolean show) {
        this.showCursor = show;
    }

    public interface OnColorTouchListener {
        void onPress(int x, int y);

        void onMove(int x, int y);

        void onRelease(int x, int y);
    }

    public void setOnPressDownListener(OnColorTouchListener pressDownListener) {
        this.pressDownListener = pressDownListener;
    }
}
