/*
 * Draws a text decoration into a bitmap and uploads it as the texture. Its size is measured at the
 * requested font size and written back into config.width and height, which gives the quad the
 * text's own extent. It is then drawn larger for sharpness, within the GPU texture limit.
 */
package com.duapps.screen.recorder.decoration.render.target;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionTextUtils;
import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;
import com.duapps.screen.recorder.decoration.timeline.item.text.TextStyle;
import com.duapps.screen.recorder.util.ImageSize;
import com.briromex.base.log.Logger;

class TextDecorationTarget extends DecorationTarget<TextStyle> {
    @Override
    int[] genTextures(ImageSize surfaceSize) {
        // A null text gives texture id -1 instead of a bitmap upload.
        Bitmap txt = renderText(config, surfaceSize);
        if (txt == null) {
            return new int[]{-1};
        }
        return new int[]{GlUtil.loadTextureAndRecycle(txt, true)};
    }

    private static Bitmap renderText(TimelineItem<TextStyle> config, ImageSize surfaceSize) {
        if (config.src.text == null) {
            return null;
        }
        TextStyle item = config.src;
        Paint p = new Paint();
        p.setTextSize(item.relative ? item.size * surfaceSize.getWidth() : item.size);
        p.setColor(item.color);
        p.setAntiAlias(true);
        if (item.font != null) {
            p.setTypeface(item.font.typeface);
        }
        String[] lines = item.text.split("\n");
        final float originWidth = CaptionTextUtils.measureLinesWidth(lines, p, 0);
        final float originHeight = CaptionTextUtils.measureLinesHeight(lines, p, 0);
        // Runs before updateVertices in prepare, so the quad is computed from the measured text
        // size and any width or height set on the item is replaced.
        config.width = config.relative ? originWidth / surfaceSize.getWidth() : originWidth;
        config.height = config.relative ? originHeight / surfaceSize.getHeight() : originHeight;

        RectF osRect = computeRect(config, surfaceSize);
        float scale1 = 1.5f;
        // Example: 800x100 px text asks for 1200x150. With a 1024 limit, scale2 = 1024/1200 ≈
        // 0.853, so scale ≈ 1.28 and the bitmap is about 1024x128.
        float scale2 = computeScale(osRect.width() * scale1, osRect.height() * scale1);
        Logger.info("deco", "scale:" + scale2);

        final float scale = scale1 * scale2;
        final float bw = (float) Math.ceil(osRect.width() * scale);
        final float bh = (float) Math.ceil(osRect.height() * scale);

        Bitmap result = Bitmap.createBitmap((int) bw, (int) bh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        // Grows the font by the same factor as the bitmap, so the text fills the bitmap in the
        // same proportion it has on the surface.
        p.setTextSize(p.getTextSize() * scale);
        final float tw = CaptionTextUtils.measureLinesWidth(lines, p, 0);
        final float th = CaptionTextUtils.measureLinesHeight(lines, p, 0);
        float lineHeight = CaptionTextUtils.lineHeight(p);
        float x = bw / 2 - tw / 2;
        // y is the first baseline. The block is centered vertically, and subtracting
        // fontMetrics.top (a negative value) moves the baseline down far enough for the tallest
        // glyphs to fit.
        float y = bh / 2 - th / 2 - p.getFontMetrics().top;

        Rect rect = new Rect();
        for (String line : lines) {
            if (!TextUtils.isEmpty(line)) {
                p.getTextBounds(line, 0, line.length(), rect);
                // Subtracting rect.left cancels the glyph's left bearing, so each line starts at
                // x.
                c.drawText(line, x - rect.left, y, p);
            }
            // Blank lines are not drawn but still advance y, so the line spacing is kept.
            y += lineHeight;
        }
        return result;
    }

    @Override
    public void release() {
        super.release();
    }
}
