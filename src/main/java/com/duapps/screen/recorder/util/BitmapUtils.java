/*
 * Measures image files and resources without loading pixels, and decodes image files downsampled
 * and corrected for EXIF rotation. decodeBitmap measures the file with getImageSizeFromFile and
 * swaps the sides for quarter-turn rotations. It then takes an inSampleSize from
 * computeSampleSize, decodes, rotates, and optionally shrinks the result to fit a requested box.
 */
package com.duapps.screen.recorder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.duapps.gifmaker.GIFMakerApp;

/**
 * Bitmap utility functions.
 */
public class BitmapUtils {
    /**
     * Scale bitmap by the specified factor.
     *
     * @param bitmap source bitmap
     * @param scale  factor
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Each side is truncated toward zero, so a 101-pixel side at scale 0.5 becomes 50.
        return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale),
                (int) (bitmap.getHeight() * scale), true);
    }

    /**
     * Get size of an image file.
     */
    public static ImageSize getImageSizeFromFile(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /**
     * Get size of image resource.
     *
     * @param id resource id
     */
    public static ImageSize getImageSizeFromResource(int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ALPHA_8;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(GIFMakerApp.getInstance().getResources(), id, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    public static Bitmap decodeBitmap(String filepath, int reqPixels, int maxPixels) {
        // Passing -1 for both requested sides skips the box-fitting step of the five-argument
        // overload.
        return decodeBitmap(filepath, reqPixels, maxPixels, -1, -1);
    }

    public static Bitmap decodeBitmap(String filepath, int reqPixels, int maxPixels, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        ImageSize bitmapSize = getImageSizeFromFile(filepath);
        int orientation = FileHelper.getExifRotation(filepath);
        // A 90 or 270 degree rotation transposes the shown image, so a 4000x3000 file is sized as
        // 3000x4000.
        if (orientation == 90 || orientation == 270) {
            int k = bitmapSize.getWidth();
            bitmapSize.setWidth(bitmapSize.getHeight());
            bitmapSize.setHeight(k);
        }

        // The side limit is disabled with -1, so only the pixel budget reqPixels * maxPixels
        // bounds the sample size; that product is an int multiplication.
        options.inSampleSize = computeSampleSize(bitmapSize, -1, reqPixels * maxPixels);
        Bitmap bitmap = BitmapFactory.decodeFile(filepath, options);

        // Decoded pixels are in file orientation, so 180 also needs rotating even though its sides
        // were not swapped.
        if (orientation == 90 || orientation == 180 || orientation == 270) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }
        if (reqWidth > 0 || reqHeight > 0) {
            if (reqWidth <= 0) {
                reqWidth = bitmapSize.getWidth();
            }
            if (reqHeight <= 0) {
                reqHeight = bitmapSize.getHeight();
            }
            double scaleX = (double) bitmapSize.getWidth() / reqWidth;
            double scaleY = (double) bitmapSize.getHeight() / reqHeight;
            // The source-to-box ratio is rounded up to a whole number, e.g. 3000x4000 into
            // 1000x1000 gives max(3.0, 4.0) = 4.
            float scale = (float) Math.ceil(Math.max(scaleX, scaleY));

            // If the image already fits, or sampling already shrank it at least that much, the
            // sampled bitmap is returned unchanged.
            if (scale <= 1 || scale <= options.inSampleSize) {
                return bitmap;
            }

            // Ratios use the decoded size, and the smaller one keeps the aspect ratio: a 1500x2000
            // decode into 1000x1000 uses min(0.667, 0.5) = 0.5, giving 750x1000.
            scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }

        return bitmap;
    }

    /**
     * Raw sizes up to 8 round up to a power of two and larger ones to a multiple of 8: 3 becomes
     * 4, 8 stays 8, 9 becomes 16.
     */
    public static int computeSampleSize(ImageSize size, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateRawSampleSize(size, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int calculateRawSampleSize(ImageSize size, int minSideLength, int maxNumOfPixels) {
        double w = size.getWidth();
        double h = size.getHeight();
        // Smallest factor that brings the pixel count under the budget: 4000x3000 with 3,000,000
        // gives ceil(sqrt(4)) = 2.
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With neither limit set there is no downsampling; otherwise the side limit wins when set,
        // else the pixel limit.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

}
