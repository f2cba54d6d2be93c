/*
 * Draws a trimming range bar over a strip of up to ten thumbnails. Two draggable cursors bound a
 * range in milliseconds from 0 to maxValue. Each cursor keeps a pixel edge (leftCursorX,
 * rightCursorX) and a value (leftValue, rightValue). The setters and touch handling convert
 * between the two with valueToX and xToValue, clamp the pixel first and then the value, and report
 * the result to every registered CursorChangeListener. Initial values wait until onDraw, when the
 * width is known. cursorStatus chooses which cursor shows the pressed drawable and which one
 * setSelectedCursorValue changes.
 */
package com.duapps.screen.recorder.main.videos.edit.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view providing range seek bar function
 */

public class RangeSeekBar extends View {

    /**
     * Extra hit slop in pixels around each cursor, used only when a touch misses both cursors'
     * exact bounds.
     */
    private static final int touchPadding = dpToPx(4) + 6;

    /**
     * View width captured in each onDraw; it stays 0 until the first draw, which is where
     * setInitialValues' pending values get applied.
     */
    private int totalWidth;
    /**
     * Inner edge of the left cursor: the cursor is drawn from leftCursorX minus its width up to
     * leftCursorX, so the selection begins here.
     */
    private int leftCursorX;
    /**
     * Inner edge of the right cursor, which is drawn from rightCursorX to rightCursorX plus its
     * width.
     */
    private int rightCursorX;


    private Paint maskPaint;
    private Drawable normalCursor;
    private Drawable pressedCursor;
    private Paint bitmapPaint;


    /**
     * Range maximum in milliseconds; setMax keeps it at least 1, so valueToX never divides by
     * zero.
     */
    private long maxValue = 60 * 1000;
    private int leftValue;
    private int rightValue;
    /**
     * False until setInitialValues runs; onDraw draws nothing while it is false.
     */
    private boolean valuesSet = false;
    /**
     * -1 means no pending value; otherwise onDraw applies the value once and resets it to -1.
     */
    private int pendingLeftValue = -1;
    private int pendingRightValue = -1;

    private CursorStatus cursorStatus = CursorStatus.LEFT;
    private int touchedCursor = 0;   // 0 for none, 1 for left, 2 for right

    private Paint linePaint;
    private List<Bitmap> thumbnails = new ArrayList<Bitmap>();
    private RectF thumbRect = new RectF();
    private int maskMode = 1;
    private RectF leftCursorRect = new RectF();
    private RectF rightCursorRect = new RectF();

    private List<CursorChangeListener> listeners = new ArrayList<CursorChangeListener>();
    private InteractionListener interactionListener;

    /**
     * The cursor status
     *
     */
    public static enum CursorStatus {
        /**
         * Set LEFT to make current selected cursor a
         * left cursor
         */
        LEFT,

        /**
         * Set RIGHT to make current selected cursor a
         * right cursor
         */
        RIGHT,

        /**
         * Set NONE to silence current selected cursor
         */
        NONE
    }


    /**
     * Listener for seek bar value change
     *
     */
    public interface CursorChangeListener {
        void onLeftChanged(RangeSeekBar rangeSeekBar, long newValue, boolean fromUser);
        void onRightChanged(RangeSeekBar rangeSeekBar, long newValue, boolean fromUser);
    }

    public interface InteractionListener {
        void onTouchEnd();
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        loadCursorDrawables(context);
    }

    private void loadCursorDrawables(Context context) {
        Context applicationContext = context.getApplicationContext();
        Resources rs = applicationContext.getResources();
        normalCursor = rs.getDrawable(R.drawable.durec_cut_rangebar_cursor_normal);
        pressedCursor =  rs.getDrawable(R.drawable.durec_cut_rangebar_cursor_press);
    }

    /**
     * Set the max value of seek bar. All values are millsecond based.
     * @param newMax the max value of seek bar value
     */
    public void setMax(int newMax) {
        // Values below 1 become 1. Cursor pixels are not recomputed here, only on the next value
        // set.
        this.maxValue = newMax < 1 ? 1 : newMax;
    }

    /**
     * Get the max value of seek bar
     * @return the max value of seek bar value
     */
    public int getMax() {
        // The narrowing cannot overflow because maxValue only ever comes from an int or the 60000
        // default.
        return (int) maxValue;
    }

    /**
     * Only records the values; onDraw converts them to pixels once the laid-out width is
     * available.
     */
    public void setInitialValues(int minValue, int maxValue) {
        this.pendingLeftValue = minValue;
        this.pendingRightValue = maxValue;
        valuesSet = true;
    }

    public void setSelectedCursorValue(int val) {
        // LEFT and RIGHT route to the matching setter, which clamps the value and notifies with
        // fromUser false; NONE returns without a redraw.
        if (CursorStatus.LEFT.equals(cursorStatus)) {

            setLeftCursorValue(val);
        } else if (CursorStatus.RIGHT.equals(cursorStatus)) {
            setRightCursorValue(val);
        } else {
            return;
        }
        postInvalidate();
    }

    public int getSelectedCursorValue() {
        if (CursorStatus.LEFT.equals(cursorStatus)) {
            return getLeftCursorValue();
        } else if (CursorStatus.RIGHT.equals(cursorStatus)) {
            return getRightCursorValue();
        }

        // -1 signals that no cursor is selected (NONE).
        return -1;
    }

    /**
     * Set the cursor status
     * @param cursorStatus Whether set LEFT for left cursor or RIGHT for right cursor or you can set
     * NONE to disable these cursors
     * @see com.duapps.screen.recorder.main.videos.edit.ui.RangeSeekBar.CursorStatus
     */
    public void setCursorStatus(CursorStatus cursorStatus) {
        this.cursorStatus = cursorStatus;
        postInvalidate();

    }


    public CursorStatus getCursorStatus() {
        return cursorStatus;
    }


    /**
     * Converts the value to x and clamps x between the track start and the right cursor. If x
     * moved, the value is derived back from x so that the two agree; the value is then clamped to
     * 0..rightValue and listeners are notified. E.g. with a 200px track starting at x 20 and max
     * 60000, value 90000 gives x 320; a right cursor at 220 clamps x to 220, and the value becomes
     * 60000.
     */
    public void setLeftCursorValue(int val) {
        this.leftValue = val;
        leftCursorX = valueToX(val);


        boolean cursorsChanged = false;
        cursorsChanged = clampLeftCursor() ? true : cursorsChanged;

        if(cursorsChanged) {
            this.leftValue = xToValue(leftCursorX);
        }

        clampLeftValue();

        notifyLeftChanged(false);
    }

    private boolean clampLeftCursor() {
        boolean cursorsChanged = false;

        // The gap evaluates to zero (0 divided by maxValue), so the left cursor may meet the right
        // one but not pass it.
        int minCursorTickGap = (int) (getTrackWidth() * 0 / maxValue);
        if(leftCursorX > rightCursorX - minCursorTickGap) {
            leftCursorX = rightCursorX - minCursorTickGap;
            cursorsChanged = true;
        }

        // The edge cannot go left of the track start, which lies past the left padding and the
        // cursor's own width.
        if(leftCursorX < getCursorWidth() + getPaddingLeft()) {
            leftCursorX = getCursorWidth() + getPaddingLeft();
            cursorsChanged = true;
        }

        return cursorsChanged;
    }

    private void clampLeftValue() {
        // Keeps leftValue within 0..rightValue; the 0 bound is applied last, so it wins if the two
        // conflict.
        if(leftValue > rightValue - 0) {
            leftValue = (int) (rightValue - 0);
        }
        if(leftValue < 0) {
            leftValue = 0;
        }
    }

    /**
     * Listeners are called in the order they were added.
     */
    private void notifyLeftChanged(boolean fromUser) {
        for(CursorChangeListener l : listeners) {
            l.onLeftChanged(this, leftValue, fromUser);
        }
    }

    public int getLeftCursorValue() {
        return leftValue;
    }

    public int getLeftCursorX() {
        return leftCursorX;
    }

    /**
     * Mirrors setLeftCursorValue: clamps x between the left cursor and the track end, re-derives
     * the value if x moved, then clamps the value to leftValue..maxValue and notifies.
     */
    public void setRightCursorValue(int val) {
        this.rightValue = val;
        rightCursorX = valueToX(val);

        boolean cursorsChanged = false;
        cursorsChanged = clampRightCursor() ? true : cursorsChanged;
        if(cursorsChanged) {
            this.rightValue = xToValue(rightCursorX);
        }
        clampRightValue();

        notifyRightChanged(false);
    }

    private boolean clampRightCursor() {
        boolean cursorsChanged = false;

        int minCursorTickGap = (int) (getTrackWidth() * 0 / maxValue);
        if(rightCursorX < leftCursorX + minCursorTickGap) {
            rightCursorX = leftCursorX + minCursorTickGap;
            cursorsChanged = true;
        }
        // The track end is the total width minus the right padding and the cursor width, which
        // keeps the right cursor bitmap inside the view.
        if(rightCursorX > getTotalWidth() - getCursorWidth() - getPaddingRight()) {
            rightCursorX = getTotalWidth() - getCursorWidth() - getPaddingRight();
            cursorsChanged = true;
        }

        return cursorsChanged;
    }

    private void clampRightValue() {
        if(rightValue < leftValue + 0) {
            rightValue = (int) (leftValue + 0);
        }
        // maxValue is applied last, so it wins over the leftValue bound.
        if(rightValue > maxValue) {
            rightValue = (int) maxValue;
        }
    }

    public int getRightCursorValue() {
        return rightValue;
    }

    public int getRightCursorX() {
        return rightCursorX;
    }

    /**
     * Maps a value onto the track in long arithmetic; e.g. padding 0, cursor width 20 and total
     * width 240 (track 200) with max 60000 turn 30000 into 20 + 200*30000/60000 = 120.
     */
    private int valueToX(long val) {
        if(maxValue <= 0) {
            return 0;
        }

        return getPaddingLeft() + getCursorWidth() + (int) (getTrackWidth() * val / maxValue);
    }

    /**
     * Inverse of valueToX, truncating toward zero: x 120 in the same layout gives
     * (120-20)*60000/200 = 30000; a zero track width yields 0.
     */
    private int xToValue(int x) {
        int width = getTrackWidth();
        if(width == 0) {
            return 0;
        }

        return (int) ((x- getCursorWidth() - getPaddingLeft()) * maxValue / width);
    }

    private void notifyRightChanged(boolean fromUser) {
        for(CursorChangeListener l : listeners) {
            l.onRightChanged(this, rightValue, fromUser);
        }
    }
    private int getTotalWidth() {
        return totalWidth;
    }

    /**
     * Space left for the track after both cursors and the horizontal padding; before the first
     * draw totalWidth is 0, so this is negative.
     */
    private int getTrackWidth() {
        return totalWidth - (getCursorWidth() * 2) - getPaddingLeft() - getPaddingRight();
    }

    private int getCursorWidth() {
        // Both cursors are measured with the normal drawable's width.
        return normalCursor == null ? 0 : normalCursor.getIntrinsicWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        // Each event moves the touched cursor with the same clamp steps as the setters but
        // notifies with fromUser true; the view always invalidates and returns true, so it
        // receives the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchedCursor = getTouchedCursor((int) x);
                if(1 == touchedCursor) {
                    cursorStatus = CursorStatus.LEFT;
                    // Adding half the cursor width centers the cursor under the finger, since the
                    // left cursor extends leftward from its edge; e.g. width 20 and touch 90 put
                    // the edge at 100, spanning 80 to 100.
                    leftCursorX = (int) x + getCursorWidth() / 2;
                    clampLeftCursor();
                    leftValue = xToValue(leftCursorX);
                    clampLeftValue();
                    notifyLeftChanged(true);
                } else if(2 == touchedCursor) {
                    cursorStatus = CursorStatus.RIGHT;
                    // The right cursor extends rightward from its edge, so half its width is
                    // subtracted instead.
                    rightCursorX = (int) x - getCursorWidth() / 2;
                    clampRightCursor();
                    rightValue = xToValue(rightCursorX);
                    clampRightValue();
                    notifyRightChanged(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if(interactionListener != null) {
                   interactionListener.onTouchEnd();
                }
                // Lets the parent intercept touches again once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps a scrolling parent from taking over the drag while the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                if(touchedCursor == 1) {
                    leftCursorX = (int) x + getCursorWidth() / 2;
                    clampLeftCursor();
                    leftValue = xToValue(leftCursorX);
                    clampLeftValue();
                    notifyLeftChanged(true);
                } else if(touchedCursor == 2) {
                    rightCursorX = (int) x - getCursorWidth() / 2;
                    clampRightCursor();
                    rightValue = xToValue(rightCursorX);
                    clampRightValue();
                    notifyRightChanged(true);
                } else {
                    // A gesture that began off both cursors re-tests on each move, so sliding onto
                    // a cursor selects it, and later moves then drag it.
                    int angle = getTouchedCursor((int) x);
                    if(angle != touchedCursor) {
                        touchedCursor = angle;
                        if(1 == touchedCursor) {
                            cursorStatus = CursorStatus.LEFT;
                        } else if(2 == touchedCursor) {
                            cursorStatus = CursorStatus.RIGHT;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(interactionListener != null) {
                    interactionListener.onTouchEnd();
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }

        invalidate();
        return true;
    }

    /**
     * Get which section is touched, left or right or none?
     * @param x the touched X screen
     * @return 1 for left, 2 for right, 0 for none
     */
    private int getTouchedCursor(int x) {
        int w = getCursorWidth();

        int k = 0;

        // Exact bounds are tested before padded ones, left before right, so a direct hit on one
        // cursor beats the other's slop. E.g. with width 20, leftCursorX 100 and touchPadding 14,
        // a touch at 110 misses 80..100 but falls in the padded 66..114 and selects the left
        // cursor.
        if(isInRange(x,  leftCursorX - w, leftCursorX)) {
            k = 1;
        } else if(isInRange(x,  rightCursorX, rightCursorX + w)) {
            k = 2;
        } else if(isInRange(x, leftCursorX - w- touchPadding, leftCursorX + touchPadding)) {
            k = 1;
        } else if(isInRange(x, rightCursorX - touchPadding, rightCursorX + w + touchPadding)) {
            k = 2;
        }

            return k;
    }

    private static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }


    /**
     * Both ends are exclusive: a point exactly on l or r is outside.
     */
    public static boolean isInRange(int p, int l, int r) {
        return p > l && p < r;
    }

    /**
     * Rounds the track width down to a multiple of 10,
     * so that the thumbnails share it evenly.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int thisWidth = MeasureSpec.getSize(widthMeasureSpec);

        // E.g. cursor width 20 and no padding: a 245px spec leaves 205 for the track, which rounds
        // to 200, so the view asks for 240; the measure mode is kept.
        int delta = getCursorWidth()  * 2 + getPaddingLeft() + getPaddingRight();
        thisWidth -= delta;
        thisWidth = thisWidth / 10 * 10;
        thisWidth += delta;

        super.onMeasure(MeasureSpec.makeMeasureSpec(thisWidth, widthMode), heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        totalWidth  = getWidth();

        if(maxValue < 0 || !valuesSet) {
            return;
        }

        // Right is applied before left so that the left clamp sees the new right edge. When both
        // are pending, the left cursor is first parked at the track start with value 0, so an old
        // left position cannot hold the right cursor back.
        if(pendingRightValue != -1) {
            if(pendingLeftValue != -1) {
                leftCursorX = getCursorWidth() + getPaddingLeft();
                leftValue = 0;
            }
            setRightCursorValue(pendingRightValue);
            pendingRightValue = -1;
        }
        if(pendingLeftValue != -1) {
            setLeftCursorValue(pendingLeftValue);
            pendingLeftValue = -1;
        }

        // Layers from bottom to top: thumbnails, shading mask, border lines, cursors.
        drawThumbnails(canvas);
        drawMask(canvas);
        drawBorderLines(canvas);
        drawCursors(canvas);
    }

    /**
     * Appends non-null bitmaps to those already held; a null list only triggers a redraw.
     */
    public void addThumbnails(List<Bitmap> thumbnails) {
        if(thumbnails != null) {
            for (Bitmap captach : thumbnails) {
                if (captach != null) {
                    this.thumbnails.add(captach);
                }
            }
        }

        postInvalidate();
    }

    /**
     * Recycles every held bitmap, so callers must not use bitmaps they passed to addThumbnails
     * after clearing.
     */
    public void clearThumbnails() {
        for(Bitmap bitmap: thumbnails) {
            bitmap.recycle();
        }
        thumbnails.clear();

        postInvalidate();
    }


    private int getContentTop() {
        return getPaddingTop();
    }

    private int getContentBottom() {
        return getHeight() - getPaddingBottom();
    }

    private void drawThumbnails(Canvas canvas) {
        int count = thumbnails.size();
        if(count == 0) {
            return;
        }
        // Each of up to ten thumbnails gets a tenth of the track; onMeasure rounds the track to a
        // multiple of 10 so the tiles fill it exactly. Thumbnails past the tenth are not drawn.
        int thumbnailSpace = getTrackWidth() / 10;

        int left = getCursorWidth() + getPaddingLeft();
        for(int i = 0; i < Math.min(count, 10); i ++) {
            Bitmap thumbnail = thumbnails.get(i);
            int right = left + thumbnailSpace;
            thumbRect.left = left;
            thumbRect.right = right;
            // Tiles are inset 2dp from the content top and bottom, the same band that the mask
            // covers.
            thumbRect.top = getContentTop() + dpToPx(2);
            thumbRect.bottom = getContentBottom() - dpToPx(2);
            canvas.drawBitmap(thumbnail, null, thumbRect, bitmapPaint);
            left += thumbnailSpace;
        }
    }

    /**
     * Set the mode of masker
     * @param maskMode 0 will fill mask to the selected area
     *                 1 will fill mask to the non selected area
     */
    public void setMaskMode(int maskMode) {
        this.maskMode = maskMode;
        invalidate();
    }

    public int getMaskMode() {
        return maskMode;
    }

    private void drawMask(Canvas canvas) {
        if(maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setColor(0xA0000000);
        }

        // Any mode other than 0 or 1 draws no mask.
        if(maskMode == 0) {
            canvas.drawRect(leftCursorX, getContentTop() + dpToPx(2),
                    rightCursorX, getContentBottom() - dpToPx(2),
                    maskPaint);
        } else if(maskMode == 1) {
            int left = getCursorWidth() + getPaddingLeft();
            int right = getTrackWidth() + getCursorWidth() + getPaddingLeft();
            canvas.drawRect(left, getContentTop() + dpToPx(2),
                    leftCursorX, getContentBottom() - dpToPx(2),
                    maskPaint);

            canvas.drawRect(rightCursorX, getContentTop() + dpToPx(2),
                    right, getContentBottom() - dpToPx(2),
                    maskPaint);
        }
    }

    private void drawBorderLines(Canvas canvas) {
        if(linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(getResources().getColor(R.color.dugif_colorPrimary_normal));
            linePaint.setStrokeWidth(dpToPx(2) - 1);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.SQUARE);
            linePaint.setAntiAlias(true);
        }

        // Top and bottom lines run 1dp inside the content edges and reach one pixel past each
        // cursor edge, framing the selection.
        canvas.drawLine(leftCursorX - 1, getContentTop() + dpToPx(1),
                rightCursorX + 1, getContentTop() + dpToPx(1),
                linePaint);
        canvas.drawLine(leftCursorX - 1, getContentBottom() - dpToPx(1),
                rightCursorX + 1, getContentBottom() - dpToPx(1),
                linePaint);
    }


    private void drawCursors(Canvas canvas) {
        drawCursorBitmaps(canvas);
    }

    private void drawCursorBitmaps(Canvas canvas) {
        // The selected cursor uses the pressed drawable; with NONE, both use the normal one.
        Bitmap leftCursor = toBitmap(CursorStatus.LEFT.equals(cursorStatus) ?
                pressedCursor : normalCursor);
        Bitmap rightCursor = toBitmap(CursorStatus.RIGHT.equals(cursorStatus) ?
                pressedCursor : normalCursor);

        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }

        // A cursor whose drawable is not a BitmapDrawable gets null from toBitmap and is not
        // drawn.
        if(leftCursor != null) {
            int w = getCursorWidth();
            leftCursorRect.left = leftCursorX - w;
            leftCursorRect.right = leftCursorX;
            leftCursorRect.top = getContentTop();
            leftCursorRect.bottom = getContentBottom();
            canvas.drawBitmap(leftCursor, null, leftCursorRect, bitmapPaint);
        }

        if(rightCursor != null) {
            int w = getCursorWidth();
            rightCursorRect.left = rightCursorX ;
            rightCursorRect.right = rightCursorX + w;
            rightCursorRect.top = getContentTop();
            rightCursorRect.bottom = getContentBottom();
            canvas.drawBitmap(rightCursor, null, rightCursorRect, bitmapPaint);
        }
    }


    /**
     * There is no removal, and a listener added twice is notified twice.
     */
    public void addListener(CursorChangeListener cl) {
        listeners.add(cl);
    }

    /**
     * Returns null for anything other than a BitmapDrawable.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public void setInteraction(InteractionListener listener) {
        this.interactionListener = listener;
    }
}
