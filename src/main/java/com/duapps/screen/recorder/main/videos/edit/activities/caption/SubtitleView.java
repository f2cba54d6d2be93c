/*
 * Draws one subtitle item: its text, split into lines, in the item's color, at a size and center
 * given as fractions of the view, rotated about that center. setItem turns the fractions into
 * pixels and measures a padded text box. onSizeChanged reruns setItem because every value depends
 * on the view size. onDraw lays the lines out top down inside that box.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 显示一条字幕
 */
public class SubtitleView extends View {
    private TextPaint textPaint;
    private Resources resources;
    private String[] lines;
    private int padding;
    private float textWidth;
    private float textHeight;
    private float centerX;
    private float centerY;

    private VideoEditInfo.SubtitleItem item;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resources = context.getResources();
        padding = resources.getDimensionPixelSize(R.dimen.durec_text_decor_default_space_size);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (item == null) {
            canvas.drawColor(0);
            return;
        }

        // lines stays null until an item with non-empty text has been set.
        if (lines == null) {
            return;
        }

        canvas.save();
        canvas.rotate(item.rotate, centerX, centerY);

        float left = centerX - textWidth / 2;
        float x = left + padding;
        // The first line's baseline is the box top plus padding minus ascent, which is negative.
        // For example, centerY 300, height 100, ascent -40 and padding 10 give 300.
        float y = centerY - textHeight / 2 - textPaint.ascent() + padding;

        for (int i = 0; i < lines.length; ++i) {
            if (!TextUtils.isEmpty(lines[i])) {
                canvas.drawText(lines[i], x, y, textPaint);
            }

            // Empty lines are skipped but still take up a line of height, which keeps later lines
            // in place.
            y += getLineHeight();
        }

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (item != null) {
            setItem(item);
        }
    }

    private float measureTextWidth(String lines[]) {
        float ret = 0;
        for (String line : lines) {
            ret = Math.max(ret, textPaint.measureText(line));
        }

        // measureText gives the advance width, unlike the ink bounds used in CaptionTextUtils.
        // Padding goes on both sides.
        ret += 2 * padding;
        return ret;
    }

    private float measureTextHeight(String[] lines) {
        float lineHeight = getLineHeight();
        return lineHeight * lines.length + 2 * padding;
    }

    private float getLineHeight() {
        return textPaint.descent() - textPaint.ascent();
    }

    public void setItem(VideoEditInfo.SubtitleItem item) {
        if (item != null && !TextUtils.isEmpty(item.text)) {
            lines = item.text.split("\n");

            // Sizes scale with view width, so before layout a zero width gives zero-size text and
            // a zero center. onSizeChanged calls this method again once the view has a size.
            textPaint.setTextSize(item.textSize * getWidth());
            textPaint.setColor(item.textColor);
            textWidth = measureTextWidth(lines);
            textHeight = measureTextHeight(lines);
            centerX = getWidth() * item.centerX;
            centerY = getHeight() * item.centerY;
        }

        this.item = item;
        invalidate();
    }
}
