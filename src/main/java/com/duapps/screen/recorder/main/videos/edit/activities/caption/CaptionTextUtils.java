/*
 * Geometry helpers for caption text. They measure multi-line strings from font metrics and pull a
 * rotated caption box back into a shrunken display area. layoutSubtitles ties them together: it
 * turns each subtitle's normalized center and size into pixels, measures the text, nudges the box
 * with fitInArea and writes the normalized center back.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

public class CaptionTextUtils {
    private static final String TAG = CaptionTextUtils.class.getSimpleName();

    /**
     * 将一个旋转过的矩形放入显示区域内（显示区域会先向内收缩）
     */
    public static void fitInArea(Context context, RectF pos, float rotate, Rect area) {
        Resources res = context.getResources();
        int h = res.getDimensionPixelSize(R.dimen.durec_text_decor_default_space_size);
        // The inset is the smaller of just under half the short side and eight spacing units. For
        // example, a 1000x600 area with a 10 px unit gives min(295, 80) = 80. The passed Rect is
        // changed in place. When the short side is under 10 px the inset is negative and the area
        // grows.
        int offset = Math.min(Math.min(area.width(), area.height()) / 2 - 5, h * 8);
        area.left = area.left + offset;
        area.top = area.top + offset;
        area.right = area.right - offset;
        area.bottom = area.bottom - offset;

        Logger.info(TAG, "pos:" + pos.toString());
        Logger.info(TAG, "area:" + area.toString());

        RectF p = new RectF();

        Matrix matrix = new Matrix();
        matrix.setRotate(rotate, pos.centerX(), pos.centerY());
        // p becomes the axis-aligned bounding box of pos rotated about its own center, so its
        // center equals pos's center.
        matrix.mapRect(p, pos);

        float centerX = p.centerX();
        float centerY = p.centerY();

        Logger.info(TAG, "rotate:" + p.toString());

        // intersect clips p when the two overlap, which is why the center was read first. On
        // overlap the center is kept and pos does not move.
        if (!p.intersect(area.left, area.top, area.right, area.bottom)) {
            Logger.info(TAG, "not intersect");
            if (p.right < area.left) {
                // Each case slides the center just far enough for the bounding box to touch the
                // inset area. For example, p.right 50 against area.left 80 moves centerX by 30.
                centerX += area.left - p.right;
            }

            if (p.bottom < area.top) {
                centerY += area.top - p.bottom;
            }

            if (p.left > area.right) {
                centerX -= p.left - area.right;
            }

            if (p.top > area.bottom) {
                centerY -= p.top - area.bottom;
            }
        }

        // Rebuilds pos at its original size around the new center. width() and height() are read
        // before their edges are overwritten.
        pos.left = centerX - pos.width() / 2;
        pos.right = centerX * 2 - pos.left;
        pos.top = centerY - pos.height() / 2;
        pos.bottom = centerY * 2 - pos.top;

        Logger.info(TAG, "final pos:" + pos.toString());
    }

    /**
     * 计算字幕宽度
     */
    public static float measureWidth(String text, float textSize) {
        float ret = 0;

        // Null or empty text yields 0. Each line's ink bounds from getTextBounds are taken and the
        // widest wins; no padding is added.
        if (!TextUtils.isEmpty(text)) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);

            String[] lines = text.split("\n");

            Rect rc = new Rect();

            for (String line : lines) {
                if (line != null) {
                    textPaint.getTextBounds(line, 0, line.length(), rc);
                    ret = Math.max(ret, rc.width());
                }
            }
        }

        return ret;
    }

    /**
     * 计算字幕高度
     */
    public static float measureHeight(String text, float textSize) {
        float ret = 0;
        if (!TextUtils.isEmpty(text)) {
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            String[] lines = text.split("\n");
            // String.split drops trailing empty strings, so trailing newlines add no height.
            // "ab\ncd" gives two line heights.
            ret = lines.length * lineHeight(textPaint);
        }
        return ret;
    }

    public static float measureLinesWidth(String[] lines, Paint paint, float padding) {
        float ret = 0;
        if (lines != null && paint != null) {
            Rect rc = new Rect();
            for (String line : lines) {
                if (line != null) {
                    paint.getTextBounds(line, 0, line.length(), rc);
                    ret = Math.max(ret, rc.width());
                }
            }

            // Padding is added on both sides only when lines and paint are present; otherwise the
            // result stays 0.
            ret += 2 * padding;
        }

        return ret;
    }

    public static float measureLinesHeight(String[] lines, Paint paint, float padding) {
        // Null lines count as zero lines but still return twice the padding. A null paint gives a
        // line height of 0.
        int nLine = lines != null ? lines.length : 0;
        float lineHeight = lineHeight(paint);
        return lineHeight * nLine + 2 * padding;
    }

    /**
     * 计算行高
     */
    public static float lineHeight(Paint paint) {
        float ret = 0;
        if (paint != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Uses the full font extent from top to bottom, not ascent to descent.
            ret = fontMetrics.bottom - fontMetrics.top;
        }

        return ret;
    }

    /**
     * 将字幕放置到视频区域内
     */
    public static void layoutSubtitles(Context context, List<VideoEditInfo.SubtitleItem> subtitleItem, int videoW, int videoH) {
        if (subtitleItem != null && !subtitleItem.isEmpty()) {
            Rect displayRect = new Rect(0, 0, videoW, videoH);

            RectF self = new RectF();

            for (VideoEditInfo.SubtitleItem item : subtitleItem) {
                float cx = item.centerX * videoW;
                float cy = item.centerY * videoH;

                // textSize is a fraction of video width. For example, 0.05 on a 1280-wide video
                // measures at 64 px.
                float w = CaptionTextUtils.measureWidth(item.text, item.textSize * videoW);
                float h = CaptionTextUtils.measureHeight(item.text, item.textSize * videoW);

                self.left = cx - w / 2;
                self.top = cy - h / 2;
                self.right = cx + w / 2;
                self.bottom = cy + h / 2;

                // fitInArea shrinks the rect it is given, so each item gets its own copy
                CaptionTextUtils.fitInArea(context, self, item.rotate, new Rect(displayRect));

                // Only the normalized center is written back; text size and rotation are left
                // untouched.
                item.centerX = self.centerX() / videoW;
                item.centerY = self.centerY() / videoH;
            }
        }
    }
}
