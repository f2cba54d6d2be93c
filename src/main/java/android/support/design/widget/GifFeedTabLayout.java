package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Tab strip of the gif feed; its selected-tab indicator can have a fixed width, centred under the
 * tab.
 */
public class GifFeedTabLayout extends TabLayout {

    public GifFeedTabLayout(Context context) {
        super(context);
    }

    public GifFeedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the indicator width in pixels; its height and colour stay those of the tab layout.
     */
    public void setIndicatorWidth(int width) {
        setSelectedTabIndicator(new IndicatorDrawable(width));
    }

    /**
     * Draws a bar of the given width in the middle of the bounds the tab layout gives it, in the
     * colour the tab layout tints it with.
     */
    static class IndicatorDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int width;

        IndicatorDrawable(int width) {
            this.width = width;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int left = bounds.centerX() - width / 2;
            canvas.drawRect(left, bounds.top, left + width, bounds.bottom, paint);
        }

        @Override
        public void setTintList(ColorStateList tint) {
            if (tint != null) {
                paint.setColor(tint.getColorForState(getState(), tint.getDefaultColor()));
                invalidateSelf();
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
