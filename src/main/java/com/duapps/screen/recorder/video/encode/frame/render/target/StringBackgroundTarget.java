/*
 * Decodes the image file at the config's String path, sized to the view, and uploads it as the
 * texture. An empty path yields texture id -1.
 */
package com.duapps.screen.recorder.video.encode.frame.render.target;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.duapps.screen.recorder.gl.GlUtil;
import com.duapps.screen.recorder.util.BitmapUtils;
import com.duapps.screen.recorder.util.ImageSize;

class StringBackgroundTarget extends BackgroundTarget<String> {

    @Override
    int[] createTexture(ImageSize viewSize) {
        Bitmap bitmap = decodeBitmap(config.source, viewSize);
        // A decoded bitmap is recycled after upload.
        return bitmap == null ? new int[]{-1} : new int[]{GlUtil.loadTextureAndRecycle(bitmap, true)};
    }

    private Bitmap decodeBitmap(String path, ImageSize viewSize) {
        // Null or empty paths return null without decoding.
        return TextUtils.isEmpty(path) ? null : BitmapUtils.decodeBitmap(path, viewSize.getWidth(), viewSize.getHeight());
    }

    @Override
    public void release() {
        super.release();
    }
}
