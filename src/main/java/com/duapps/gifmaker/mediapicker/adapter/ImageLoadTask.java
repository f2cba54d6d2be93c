/*
 * Runnable started by ImagePreviewCreator through DelayedTaskHelper.execute. It decodes an image
 * file scaled down to fit the screen and posts the result to the target view with ImageShowTask.
 * It returns without showing anything if the file's bounds or the decode can't be used.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.briromex.base.log.Logger;

class ImageLoadTask implements Runnable {
    final ImagePreviewCreator creator;
    final Context context;
    final String path;
    final Uri uri;
    final ImageView target;

    ImageLoadTask(ImagePreviewCreator creator, Context context, String path, Uri uri, ImageView target) {
        this.creator = creator;
        this.context = context;
        this.path = path;
        this.uri = uri;
        this.target = target;
    }

    @Override
    public void run() {
        creator.getFitWidthScale(context, path);
        float[] size = creator.getFitSize(context, path);
        if (size[0] <= 0 || size[1] <= 0)
            return;
        int[] bitmapSize = creator.getImageSize(path);

        // BitmapFactory reports -1 for width and height when the header can't be decoded, and this
        // check catches that.
        if (bitmapSize[0] <= 0 || bitmapSize[1] <= 0)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int width = bitmapSize[0];
        int height = bitmapSize[1];
        // Image size over fit size, at least 1 and rounded up. A 4000x2000 image with a 1080x540
        // fit gives max(1, 3.7), which rounds up to 4.
        options.inSampleSize = (int) Math.ceil(Math.max(Math.max(1f, width / size[0]), Math.max(1f, height / size[1])));
        // BitmapFactory uses a power of two at or below inSampleSize, so a value of 3 decodes at
        // half size.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return;

        Logger.info("ViewPagerImageItemCreator", path + "use " + bitmap.getByteCount() / 1024 / 1024);
        target.post(new ImageShowTask(this, bitmap));
    }
}
