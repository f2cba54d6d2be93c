/*
 * Renders a drawable resource, whose id is the config's source, into a bitmap no larger than the
 * view, then uploads it as the texture.
 */
package com.duapps.screen.recorder.video.encode.frame.render.target;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.util.BitmapUtils;
import com.duapps.screen.recorder.util.ImageSize;
import com.duapps.screen.recorder.video.encode.frame.FrameConfig;

class ResourceBackgroundTarget extends BackgroundTarget<Integer> {
    @Override
    int[] createTexture(ImageSize viewSize) {
        Bitmap bitmap = loadDrawable(config, viewSize);
        // A null bitmap produces texture id -1; otherwise the bitmap is uploaded and recycled.
        return bitmap == null ? new int[]{-1} : new int[]{GlUtil.loadTextureAndRecycle(bitmap, true)};
    }

    private static Bitmap loadDrawable(FrameConfig<Integer> config, ImageSize viewSize) {
        ImageSize imageSize = BitmapUtils.getImageSizeFromResource(config.source);

        // Each dimension is clamped to the smaller of view and image; for example, a 720x1280 view
        // and a 1080x1080 image give 720x1080.
        int width = Math.min(viewSize.getWidth(), imageSize.getWidth());
        int height = Math.min(viewSize.getHeight(), imageSize.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Resources are resolved through the application instance rather than a passed Context.
        Drawable drawable = GIFMakerApp.getInstance().getResources().getDrawable(config.source);
        // The drawable is stretched to the clamped bounds, not cropped.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void release() {
        super.release();
    }
}
