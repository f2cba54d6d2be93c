/*
 * Builds image pages for the preview pager. Each page is one inflated ImageView whose bitmap
 * ImageLoadTask decodes through DelayedTaskHelper.execute and then posts back. The size helpers
 * read only the image header and compare it with the screen metrics, and ImageLoadTask uses them
 * to pick a sample size. The holder's select and deselect hooks are empty, so an image page looks
 * the same whether or not it is current.
 */
package com.duapps.gifmaker.mediapicker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;

public class ImagePreviewCreator implements PreviewCreator {
    @Override
    public PreviewHolder createHolder(ViewGroup parent, String path, View.OnClickListener listener, boolean firstLoad) {
        return new ImagePreviewHolder(createView(parent, path, listener));
    }

    private View createView(ViewGroup parent, String path, View.OnClickListener listener) {
        final Uri uri;
        // Paths starting with http become a parsed Uri and all others a file Uri; the Uri goes to
        // ImageLoadTask along with the raw path.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        final Context context = parent.getContext();
        final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.__picker_picker_item_pager, parent, false);

        DelayedTaskHelper.execute(new ImageLoadTask(this, context, path, uri, imageView));

        imageView.setOnClickListener(new ImageClickListener(this, listener));
        return imageView;
    }

    final float getFitWidthScale(Context context, String path) {
        int[] size = getImageSize(path);
        if (size[0] != 0 && size[1] != 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return ((float) metrics.widthPixels) / size[0];
        }
        return 0f;
    }

    /**
     * Scales the image to fit inside the screen and keeps the aspect ratio. For a 1080x1920 screen
     * and a 4000x2000 image, scale is min(0.27, 0.96), so the result is 1080x540.
     */
    final float[] getFitSize(Context context, String path) {
        int[] size = getImageSize(path);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (size[0] != 0 && size[1] != 0) {
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            float scale = Math.min(((float) screenWidth) / size[0], ((float) screenHeight) / size[1]);
            return new float[]{size[0] * scale, size[1] * scale};
        }
        return new float[]{0f, 0f};
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixel memory; each call reads the
     * file again.
     */
    final int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    class ImagePreviewHolder extends PreviewHolder {
        public ImagePreviewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onSelected() {

        }

        @Override
        public void onDeselected() {

        }
    }
}
