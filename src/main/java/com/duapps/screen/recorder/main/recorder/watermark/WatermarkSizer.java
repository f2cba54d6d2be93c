package com.duapps.screen.recorder.main.recorder.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.decoration.timeline.item.TimelineItem;
import com.duappsi.gif.emoji.gifmaster.R;

/**
 * Watermark source sizer, which provide width, height and location for watermark.
 */
public class WatermarkSizer extends TimelineItem<Bitmap> {

    /**
     * Create the watermark sizer according to the specified video aspect ratio.
     *
     * @param sWToHRatio video aspect ratio, cannot less than or equals zero.
     */
    public WatermarkSizer(float sWToHRatio) {
        // The ratio must be positive: standardHeight below divides by it.
        if (sWToHRatio <= 0) {
            throw new IllegalArgumentException("sWToHRatio <= 0");
        }
        src = BitmapFactory.decodeResource(GIFMakerApp.getInstance().getResources(), R.drawable.durec_setting_watermark);

        float wRelativeToH = src.getWidth() / (float) src.getHeight();
        float standardWidth;
        // Landscape frames (ratio above 1) use a 1920-wide reference and all others 1080, so the
        // watermark is 400 units wide with a 24-unit margin.
        standardWidth = sWToHRatio > 1 ? 1920 : 1080;
        float watermarkWidthRatio = 400 / standardWidth;
        float marginRatio = 24 / standardWidth;
        float standardHeight = standardWidth / sWToHRatio;

        relative = true;

        float watermarkWidth = watermarkWidthRatio * standardWidth;
        float watermarkHeight = watermarkWidth / wRelativeToH;
        float margin = marginRatio * standardWidth;
        // All four values are fractions of the frame. For 16:9 with a 4:1 bitmap: width 400/1920 ≈
        // 0.208, height 100/1080 ≈ 0.093, centerX (1920-200-24)/1920 ≈ 0.883, centerY
        // (1080-50-24)/1080 ≈ 0.931. This puts it in the bottom-right corner.
        width = watermarkWidthRatio;
        height = watermarkHeight / standardHeight;
        centerX = (standardWidth - watermarkWidth / 2 - margin) / standardWidth;
        centerY = (standardHeight - watermarkHeight / 2 - margin) / standardHeight;
    }
}
