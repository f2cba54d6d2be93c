/*
 * A decoration that shows multi-line text, whose width and height are measured from the lines, the
 * text paint and a padding, spaceSize, rather than set directly. Any change to the text, font,
 * size or scale remeasures both through CaptionTextUtils. scale keeps the font size between shared
 * minimum and maximum limits, while setScaleX and setTextSize can skip that check. Drawing lays
 * the lines out from the top-left of the bounds, inside the padding.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.decor;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionTextUtils;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontSelection;
import com.duappsi.gif.emoji.gifmaster.R;
import com.briromex.base.log.Logger;

public class TextDecorItem extends DecorItem {
    /**
     * Shared by all items and read from resources on the first construction, while defaultTextSize
     * is still 0.
     */
    static int defaultTextSize;
    static int minTextSize;
    static int maxTextSize;
    private final Resources resources;
    private FontSelection font = new FontSelection();
    private Paint textPaint;
    private String[] lines;
    private String text;
    private float spaceSize;

    public TextDecorItem(int width, int height) {
        super(width, height);
        resources = GIFMakerApp.getInstance().getResources();
        if (defaultTextSize == 0) {
            defaultTextSize = resources.getDimensionPixelSize(R.dimen.durec_text_decor_default_text_size);
            minTextSize = resources.getDimensionPixelSize(R.dimen.durec_text_decor_min_text_size);
            maxTextSize = resources.getDimensionPixelSize(R.dimen.durec_text_decor_max_text_size);
        }
        // Padding around the text, scaled together with the font size.
        spaceSize = resources.getDimensionPixelSize(R.dimen.durec_text_decor_default_space_size);
        textPaint = new Paint();
        textPaint.setTextSize(defaultTextSize);
        textPaint.setAntiAlias(true);
        updateTextWidth();
        updateTextHeight();
    }

    public TextDecorItem(TextDecorItem src) {
        super(src);
        this.resources = GIFMakerApp.getInstance().getResources();
        this.spaceSize = src.getSpaceSize();
        this.textPaint = new Paint(src.getTextPaint());
        // The source's text must be non-null because setText splits it; the font object is shared,
        // not copied.
        setText(src.getText());
        setFont(src.getFont());
    }

    private float getSpaceSize() {
        return spaceSize;
    }

    public void setText(String text) {
        this.text = text;
        // split drops trailing empty strings, so "a\n\n" gives one line, while an empty text gives
        // one empty line.
        this.lines = text.split("\n");
        updateTextWidth();
        updateTextHeight();
    }

    @Override
    public void scale(float s) {
        scaleText(s, true);
    }

    private void scaleText(float s, boolean checkRightful) {
        float fontSizeTmp = textPaint.getTextSize() * s;

        // The whole scale is rejected when the new size leaves min..max: with max 120 and size
        // 100, s 1.5 gives 150 and nothing changes. Because the test uses negations, a NaN size is
        // rejected too.
        if (checkRightful && (!(fontSizeTmp <= maxTextSize) || !(fontSizeTmp >= minTextSize))) {
            Logger.info("TextDecorationItem", "the font size is not rightful which must between sMaxFontSize and sMinFontSize");
            return;
        }

        // The width and height set by super.scale are replaced right after by the remeasured
        // values.
        super.scale(s);
        textPaint.setTextSize(fontSizeTmp);
        spaceSize *= s;
        updateTextWidth();
        updateTextHeight();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);

        // Resizes the text by the horizontal factor without the range check; setScaleY is not
        // overridden, so the vertical factor is only stored.
        scaleText(scaleX, false);
    }

    public void setTextSize(float fontSizeTmp, boolean checkRightful) {
        if (checkRightful && (!(fontSizeTmp <= maxTextSize) || !(fontSizeTmp >= minTextSize))) {
            return;
        }

        float oldTextSize = textPaint.getTextSize();
        // The padding follows the size ratio: going from 40 to 60 gives s 1.5, and a padding of 10
        // becomes 15.
        float s = fontSizeTmp / oldTextSize;
        textPaint.setTextSize(fontSizeTmp);
        spaceSize = s * spaceSize;
        updateTextWidth();
        updateTextHeight();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setFont(FontSelection font) {
        this.font = font;
        // A null font is stored, but the paint keeps its previous typeface.
        if (this.font != null) {
            textPaint.setTypeface(this.font.typeface);
            updateTextHeight();
            updateTextWidth();
        }
    }

    private void updateTextWidth() {
        width = CaptionTextUtils.measureLinesWidth(lines, textPaint, spaceSize);
    }

    private void updateTextHeight() {
        height = CaptionTextUtils.measureLinesHeight(lines, textPaint, spaceSize);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public FontSelection getFont() {
        return font;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // The base rectangle is transparent, so only the text shows.
        super.drawContent(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // setText must have run before drawing, since lines is read here.
        Logger.info("TextDecorationItem", "lines count = " + lines.length);
        float x = centerX - width / 2 + spaceSize;
        // fontMetrics.top is negative, so subtracting it moves the first baseline down by the
        // ascent: centreY 100, height 80, top -30 and padding 10 give y 100.
        float y = centerY - height / 2 - textPaint.getFontMetrics().top + spaceSize;
        Logger.info("TextDecorationItem", "x:" + x + " y:" + y);
        Rect bounds = new Rect();
        float fontMetric = CaptionTextUtils.lineHeight(textPaint);
        for (int i = 0; i < lines.length; i++) {
            // Empty lines draw nothing, but y still advances below, so blank lines keep their
            // height.
            if (!TextUtils.isEmpty(lines[i])) {
                // should draw at left=0 position
                textPaint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
                canvas.drawText(lines[i], x - bounds.left, y, textPaint);
            }
            y += fontMetric;
        }
    }

    public String getText() {
        return text;
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    private Paint getTextPaint() {
        return textPaint;
    }
}
