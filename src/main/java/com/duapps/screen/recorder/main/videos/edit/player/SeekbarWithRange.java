/*
 * Seek bar that also draws two short vertical cursor lines at stored progress values, plus a bar
 * from the left edge to the left cursor. Cursors are in progress units, clamped to 0..max when set
 * and rescaled by setMax. onDraw draws the stock bar, then the left bar, then the cursors, and
 * then the thumb again so the thumb sits on top.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duappsi.gif.emoji.gifmaster.R;

public class SeekbarWithRange extends AppCompatSeekBar {
    /**
     * Long, so the rescaling product in setMax cannot overflow int.
     */
    private long leftCursor;
    private long rightCursor;
    private Paint barPaint;
    private Paint cursorPaint;
    private final int thumbStartX;

    public SeekbarWithRange(Context context) {
        this(context, null);
    }

    public SeekbarWithRange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarWithRange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = getResources();
        cursorPaint = new Paint();
        cursorPaint.setColor(resources.getColor(R.color.dugif_seekbar_bg));
        cursorPaint.setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.dugif_edit_seekbar_end_cursor_width));
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint = new Paint();
        barPaint.setColor(getResources().getColor(R.color.dugif_seekbar_bg));
        barPaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dugif_edit_seekbar_height));
        // On Samsung devices at API 19 the thumb offset is not subtracted.
        thumbStartX = isKitKatDevice() ? getPaddingLeft() : getPaddingLeft() - getThumbOffset();
    }

    private Boolean isKitKatDevice() {
        Logger.info("SeekbarWithRange", "android version = " + Build.VERSION.SDK_INT);
        return DeviceUtils.isSamsung() && Build.VERSION.SDK_INT == 19;
    }

    private void drawThumb(Canvas canvas) {
        if (getThumb() != null) {
            canvas.save();
            // save and restore keep this shift from leaking into later drawing.
            canvas.translate(thumbStartX, getPaddingTop());
            getThumb().draw(canvas);
            canvas.restore();
        }
    }

    public void setLeftCursor(int progress) {
        // Example with max 100: 150 becomes 100 and -5 becomes 0; invalidate schedules a redraw.
        leftCursor = clamp(progress, 0, getMax());
        invalidate();
    }

    public void setRightCursor(int progress) {
        rightCursor = clamp(progress, 0, getMax());
        invalidate();
    }

    @Override
    public synchronized void setMax(int max) {
        // A non-positive max is logged and replaced by 1, so valueToX does not divide by zero
        // afterwards.
        if (max <= 0) {
            Logger.error("SeekbarWithRange", "set max " + max);
            max = 1;
        }
        // Rescale the cursors to the new maximum.
        leftCursor = leftCursor * max / getMax();
        rightCursor = rightCursor * max / getMax();
        // Called only after the rescale, since those lines divide by getMax while it still holds
        // the old maximum: cursor 30, old max 60, new max 120 gives 60.
        super.setMax(max);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLeftBar(canvas);
        drawCursors(canvas);
        drawThumb(canvas);
    }


    private void drawCursors(Canvas canvas) {
        drawCursor(canvas, leftCursor);
        drawCursor(canvas, rightCursor);
    }

    private void drawCursor(Canvas canvas, long canvasPosition) {
        float cursorHeight = getResources().getDimensionPixelSize(R.dimen.dugif_edit_seekbar_end_cursor_height);
        float drawY = getHeight() / 2;
        float drawX = getPaddingLeft() + valueToX(canvasPosition);
        canvas.drawLine(drawX, drawY - cursorHeight / 2f, drawX, drawY + cursorHeight / 2f, cursorPaint);
    }

    private float valueToX(long value) {
        // Uses long arithmetic and truncates: content width 200, value 25, max 100 gives x 50.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) * value / getMax();
    }

    private void drawLeftBar(Canvas canvas) {
        float startX = getPaddingLeft();
        // Drawn along the vertical centre, from the left padding edge to the left cursor.
        float endX = getPaddingLeft() + valueToX(leftCursor);
        float height = getHeight() / 2;
        canvas.drawLine(startX, height, endX, height, barPaint);
    }

    public static int clamp(int number, int begin, int end) {
        // Below begin returns begin; otherwise returns the smaller of number and end.
        return number < begin ? begin : (Math.min(number, end));
    }

}
