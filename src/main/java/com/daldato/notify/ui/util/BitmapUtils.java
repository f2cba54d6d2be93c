/*
 * Reads an image file at reduced resolution, then re-encodes it as JPEG until it fits a size
 * limit, and returns the decoded result. decodeScaledBitmap first reads only the bounds and picks
 * a sample size from the longer side against a target width. It then decodes the file and hands
 * the bitmap to compressBitmap, which re-decodes the final JPEG bytes into a new bitmap.
 */
package com.daldato.notify.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    private static int sampleCount = 0;

    public static Bitmap decodeScaledBitmap(String path, int maxWidth) {
        BitmapFactory.Options optionsCalcSize = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without allocating
        // pixels; the flag is cleared so the same options object can do the real decode below.
        optionsCalcSize.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, optionsCalcSize);
        optionsCalcSize.inJustDecodeBounds = false;
        int bitmapWidth = optionsCalcSize.outWidth;
        int bitmapHeight = optionsCalcSize.outHeight;

        Bitmap bm = null;
        try {
            // scHeight is the height at maxWidth with the aspect kept. Landscape 2000x1000 with
            // maxWidth 500 gives 2000/500, so sample size 4; portrait 1080x1920 with maxWidth 864
            // gives scHeight 1536, and 1920/1536 truncates to 1.
            float scHeight = (float) bitmapHeight / bitmapWidth * maxWidth;
            float scWidth = maxWidth;
            int sampleSize;
            if (bitmapWidth >= bitmapHeight && bitmapWidth > scWidth) {
                sampleSize = (int) (optionsCalcSize.outWidth / scWidth);
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }

            } else if (bitmapWidth < bitmapHeight && bitmapHeight > scHeight) {
                sampleSize = (int) (optionsCalcSize.outHeight / scHeight);
                if (sampleSize <= 0) {
                    sampleSize = 1;
                }
            } else {
                sampleSize = 1;
            }
            optionsCalcSize.inSampleSize = sampleSize;
            bm = BitmapFactory.decodeFile(path, optionsCalcSize);
            bm = compressBitmap(bm);
        } catch (Exception e) {
        }
        return bm;

    }

    /**
     * 将bitmap按JPEG逐步降低质量压缩，直到不超过100KB
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        int options = 100;
        // Quality starts at 100 and drops by 10 per pass. Integer division by 1024 means 102,400
        // bytes counts as 100 and stops the loop, while 103,424 bytes counts as 101 and goes on.
        while (out.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于maxSize,大于继续压缩
            out.reset(); // 重置out即清空out
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
            options -= 10;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(out.toByteArray());
        bitmap = BitmapFactory.decodeStream(is, null, null);
        return bitmap;

    }
}
