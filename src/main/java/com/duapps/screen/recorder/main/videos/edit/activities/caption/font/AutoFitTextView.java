/*
 * Adjusts a TextView's text size to the largest whole-pixel size that fits inside its content box.
 * Changes to text, size, typeface, line limits or caps call autoFit, which stores the box in
 * textBounds and textWidth, copies the paint, and binary-searches between minTextSize and
 * maxTextSize. The search asks a TextFitMeasurer whether each candidate size fits. The chosen size
 * goes through the superclass setTextSize in pixels, so the overridden setTextSize methods only
 * move the upper limit. The measurer reads textPaint, textWidth, the line spacing fields and
 * getMaxLines from this view, so all of these must be current before a search.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A text view that automatically adjusts its text size according to its bounds.
 */
public class AutoFitTextView extends AppCompatTextView {
    // Minimum text size for this text view
    private float minTextSize;

    // Maximum text size for this text view
    private float maxTextSize;

    // Bounds for measurement calls
    private final RectF textBounds = new RectF();

    // Maximum lines to measure
    private int maxLines;

    // Text spacing multiplier
    float lineSpacingMultiplier = 1.0f;

    // Text spacing extra
    float lineSpacingExtra = 0.0f;

    // Text break words
    public boolean isWordBreak(char c1, char c2) {
        // A line may end after a space or hyphen; TextFitMeasurer treats any other line break as a
        // word split across lines.
        return c1 == ' ' || c1 == '-';
    }

    // Our text paint used to measure the text size
    TextPaint textPaint;

    // Available width for the text
    int textWidth;

    // If we are initialized
    private boolean initialized = false;

    private final SizeMeasurer measurer;

    public AutoFitTextView(Context context) {
        this(context, null);
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoFitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The lower limit defaults to 12sp, converted to pixels for this display.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        // The size set by XML or style becomes the upper limit of the search.
        maxTextSize = getTextSize();
        textPaint = new TextPaint(getPaint());
        lineSpacingMultiplier = getLineSpacingMultiplier();
        lineSpacingExtra = getLineSpacingExtra();

        // Zero means no line limit was recorded while the superclass constructor ran; -1 tells the
        // measurer there is no limit.
        if (maxLines == 0) {
            maxLines = -1;
        }

        measurer = new TextFitMeasurer(this);
        // Until this is set, any autoFit triggered by the superclass constructor through these
        // overrides returns at once, before the paint and measurer exist.
        initialized = true;
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        autoFit();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        autoFit();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        // Kept here because getMaxLines below returns this field, and the measurer reads it.
        maxLines = maxlines;
        autoFit();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
        autoFit();
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        // One line maps to 1; multi-line maps to -1, which means unlimited.
        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        autoFit();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        autoFit();
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        // With no context, system resources supply the display metrics.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        // For example, 20sp at a scaledDensity of 2 gives a 40px upper limit; the size actually
        // shown is chosen by autoFit.
        maxTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        autoFit();
    }

    @Override
    public void setTextSize(float size) {
        // Taken as pixels, with no unit conversion.
        maxTextSize = size;
        autoFit();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Stored for the StaticLayout the measurer builds; no refit runs here.
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     * Set the lower text size limit and invalidate the view
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        autoFit();
    }

    /**
     * Resize the text size with default width and height
     */
    private void autoFit() {
        if (!initialized) return;

        // Truncated to int, because the search works in whole pixels.
        int startSize = (int) minTextSize;

        int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        textWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

        // Measured width is 0 before the first layout, so fitting waits until onSizeChanged
        // supplies a size.
        if (textWidth <= 0) return;

        // A fresh copy carries typeface and caps changes from the real paint; the measurer then
        // overwrites only its size.
        textPaint = new TextPaint(getPaint());
        textBounds.right = textWidth;
        textBounds.bottom = heightLimit;

        applyTextSize(startSize);
    }

    /**
     * Apply the best fitting text size, searched from the given start size
     */
    private void applyTextSize(int startSize) {
        int textSize = binarySearchTextSize(startSize, (int) maxTextSize, measurer, textBounds);
        // The super call bypasses the override, so maxTextSize is left unchanged.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Binary search the best size for the text
     *
     * @return best size
     */
    private int binarySearchTextSize(int start, int end, SizeMeasurer sizeTester, RectF availableSpace) {
        // measure returns -1 for fits and 1 for too large. Trace with start 12, end 30: mid 20
        // fits, so low becomes 21; mid 25 fails, so high becomes 24; mid 22 fits; mid 23 fits; mid
        // 24 fails. The search returns 23.
        int lastBest = start;
        int low = start;
        // The upper bound excludes end, so the result stays below maxTextSize; if end is not above
        // start, start is returned.
        int high = end - 1;
        int middle;

        while (low <= high) {
            middle = (low + high) >>> 1;
            int midValCmp = sizeTester.measure(middle, availableSpace);

            if (midValCmp < 0) {
                lastBest = low;
                low = middle + 1;
            } else if (midValCmp > 0) {
                high = middle - 1;
                lastBest = high;
            } else {
                // TextFitMeasurer only returns -1 or 1, so with it this branch is not reached.
                return middle;
            }
        }

        return lastBest;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        autoFit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits only when a dimension actually changed.
        if (w != oldw || h != oldh) {
            autoFit();
        }
    }

    /**
     * Negative means the text at textSize fits availableSpace, positive means it does not, and
     * zero ends the search at that size.
     */
    interface SizeMeasurer {
        public int measure(int textSize, RectF availableSpace);
    }
}
