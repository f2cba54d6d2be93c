/*
 * Crops and rotates one preview bitmap with the activity's transform matrix to the output size. It
 * adds the result to the GIF encoder, then lowers the pending-frame counter and tells the activity
 * that one frame has been saved.
 */
package com.duapps.gifmaker.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class FrameCaptureTask implements Runnable
{
    final CaptureActivity activity;
    final Bitmap bitmap;


    FrameCaptureTask(CaptureActivity activity, Bitmap bitmap)
    {
        this.activity = activity;
        this.bitmap = bitmap;
    }


    @Override
    public void run()
    {
        Bitmap cropped;

        // For orientations of 0 or 180, createBitmap cuts the output region straight from the
        // source with the matrix. For 90 or -90, the source is drawn through the matrix onto a
        // fresh ARGB_8888 canvas of the output size.
        if (activity.orientationValue % 180 == 0) {
            cropped = Bitmap.createBitmap(bitmap, 0, 0, activity.outputWidth,
                    activity.outputHeight, activity.transformMatrix, true);
        } else {
            cropped = Bitmap.createBitmap(activity.outputWidth, activity.outputHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cropped);
            canvas.drawBitmap(bitmap, activity.transformMatrix, null);
            // Detaches the canvas from the bitmap before the bitmap is recycled below.
            canvas.setBitmap(null);
        }

        // Every frame gets the same value, 200. The cropped copy is recycled right after, while
        // the source bitmap is left alone.
        activity.gifEncoder.addFrame(cropped, 200L);
        cropped.recycle();
        // The counter is lowered before onSaveFinished, so that handler sees this frame as done.
        activity.savedFrameCount.decrementAndGet();
        activity.onSaveFinished();
    }
}
