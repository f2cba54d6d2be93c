/*
 * Draws the selection frame of one decoration and works out where its three handles can be
 * touched. The frame and the handle bitmaps are drawn 10 pixels outside the item's bounds on a
 * canvas rotated like the item: scale at bottom-right, close at top-left and color at top-right.
 * The hit rects come from rotating those same corners into view coordinates, so drawing and
 * hit-testing line up. Pressed flags, set by the touch code, pick the pressed bitmap for each
 * handle.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.decor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.duappsi.gif.emoji.gifmaster.R;

public class HandleRenderer {
    private Resources resources;
    private Paint borderPaint;
    private Paint handlePaint;
    private Bitmap scalePressedBitmap;
    private Bitmap closePressedBitmap;
    private Bitmap colorPressedBitmap;
    private Bitmap scaleBitmap;
    private Bitmap closeBitmap;
    private Bitmap colorBitmap;
    /**
     * The item whose handles are shown; null hides them and makes every hit rect empty.
     */
    private DecorItem item;
    /**
     * Overwritten with the rect that computeHandleRect last returned.
     */
    private RectF bounds;
    private boolean handlesVisible = true;
    private boolean scaleHandlePressed = false;
    private boolean colorHandlePressed = false;
    private boolean closeHandlePressed = false;

    public HandleRenderer(Context context) {
        resources = context.getResources();
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#ffffff"));
        borderPaint.setStyle(Paint.Style.STROKE);
        // 1.3 dp converted to pixels, so at density 3 the stroke is 3.9 pixels wide.
        borderPaint.setStrokeWidth(1.3F * resources.getDisplayMetrics().density);
        borderPaint.setAntiAlias(true);
        handlePaint = new Paint();
        handlePaint.setAntiAlias(true);

        // Each drawable must be a BitmapDrawable or the cast throws; the six bitmaps are loaded
        // once per renderer.
        scaleBitmap = ((BitmapDrawable) resources
                .getDrawable(R.drawable.durec_focused_decor_handle_scale)).getBitmap();
        scalePressedBitmap = ((BitmapDrawable) resources
                .getDrawable(R.drawable.durec_focused_decor_handle_scale_pressed)).getBitmap();
        closeBitmap = ((BitmapDrawable) resources
                .getDrawable(R.drawable.durec_focused_decor_handle_close)).getBitmap();
        closePressedBitmap = ((BitmapDrawable) resources
                .getDrawable(R.drawable.durec_focused_decor_handle_close_pressed)).getBitmap();
        colorBitmap = ((BitmapDrawable) resources
                .getDrawable(R.drawable.durec_focused_decor_handle_color)).getBitmap();
        colorPressedBitmap = ((BitmapDrawable) resources
                .getDrawable(R.drawable.durec_focused_decor_handle_color_pressed)).getBitmap();
    }

    public void setItem(DecorItem item) {
        this.item = item;
    }

    public void setHandlesVisible(boolean visible) {
        handlesVisible = visible;
    }

    public boolean isHandlesVisible() {
        // All three conditions must hold, so hiding the focused item also hides its handles.
        return handlesVisible && item != null && item.isVisible();
    }

    public void draw(Canvas canvas) {
        if (isHandlesVisible()) {
            RectF bounds = item.getBounds();
            // The border sits 10 pixels outside the item, and the bitmaps are centred on its
            // corners. The hit rects from computeHandleRect are centred on these same expanded
            // corners.
            bounds.left -= 10;
            bounds.top -= 10;
            bounds.right += 10;
            bounds.bottom += 10;
            canvas.save();
            canvas.rotate(item.getRotation(), item.centerX, item.centerY);
            canvas.drawRect(bounds, borderPaint);
            drawHandles(canvas, bounds);
            canvas.restore();
        }
    }

    private void drawHandles(Canvas canvas, RectF bounds) {
        // scale
        float x = bounds.right - scaleBitmap.getWidth() / 2;
        float y = bounds.bottom - scaleBitmap.getHeight() / 2;
        if (scaleHandlePressed) {
            canvas.drawBitmap(scalePressedBitmap, x, y, handlePaint);
        } else {
            canvas.drawBitmap(scaleBitmap, x, y, handlePaint);
        }

        // close
        x = bounds.left - closeBitmap.getWidth() / 2;
        y = bounds.top - closeBitmap.getHeight() / 2;
        if (closeHandlePressed) {
            canvas.drawBitmap(closePressedBitmap, x, y, handlePaint);
        } else {
            canvas.drawBitmap(closeBitmap, x, y, handlePaint);
        }

        // color picker
        x = bounds.right - colorBitmap.getWidth() / 2;
        y = bounds.top - colorBitmap.getHeight() / 2;
        if (colorHandlePressed) {
            canvas.drawBitmap(colorPressedBitmap, x, y, handlePaint);
        } else {
            canvas.drawBitmap(colorBitmap, x, y, handlePaint);
        }
    }

    public RectF getScaleHandleRect() {
        if (item == null) {
            // An empty RectF contains no point, so no handle can be hit without an item.
            return new RectF();
        }

        final RectF rect = item.getBounds();
        return computeHandleRect(rect.right + 10, rect.bottom + 10);
    }

    private RectF computeHandleRect(float x, float y) {
        float pts[] = new float[2];
        Matrix matrix = new Matrix();
        // The corner is rotated about the item's centre just as draw rotates the canvas. With
        // rotation 90 and centre (100, 100), corner (130, 120) maps to (80, 130), and a 48 by 48
        // bitmap then gives the rect (56, 106, 104, 154).
        matrix.setRotate(item.getRotation(), item.centerX, item.centerY);
        matrix.mapPoints(pts, new float[]{x, y});
        // All three hit rects take the scale bitmap's size.
        int handleW = scaleBitmap.getWidth();
        int handleH = scaleBitmap.getHeight();
        float cx = pts[0] - handleW / 2;
        float cy = pts[1] - handleH / 2;
        bounds = new RectF(cx, cy, (cx + handleW), (cy + handleH));
        return bounds;
    }

    public RectF getCloseHandleRect() {
        if (item == null) {
            return new RectF();
        }

        final RectF rect = item.getBounds();
        return computeHandleRect(rect.left - 10, rect.top - 10);
    }

    public RectF getColorHandleRect() {
        if (item == null) {
            return new RectF();
        }

        final RectF rect = item.getBounds();
        return computeHandleRect(rect.right + 10, rect.top - 10);
    }

    public void setScalePressed(boolean pressed) {
        this.scaleHandlePressed = pressed;
    }

    public void setClosePressed(boolean pressed) {
        this.closeHandlePressed = pressed;
    }

    public void setColorPressed(boolean pressed) {
        this.colorHandlePressed = pressed;
    }

}
