/*
 * Applies the metadata map on the UI thread. The "thumb" bitmap goes into the thumbnail view, or a
 * placeholder drawable does when it is absent. "durationMs", which defaults to 0, is formatted
 * into the duration view, and the map is cleared afterwards.
 */
package com.duapps.screen.recorder.main.videos;

import android.graphics.Bitmap;

import com.duapps.screen.recorder.util.TimeFormatter;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.Map;

class ThumbnailUpdateRunnable implements Runnable {

    final LoadThumbnailRunnable owner;

    final Map map;

    ThumbnailUpdateRunnable(LoadThumbnailRunnable loadThumbnailRunnable, Map map) {
        this.owner = loadThumbnailRunnable;
        this.map = map;
    }

    public void run() {
        Bitmap bitmap = null;
        Object object = this.map.get("thumb");
        if(object != null) {
            bitmap = (Bitmap)object;
        }

        long durationMs = 0L;
        object = this.map.get("durationMs");
        if(object != null) {
            // The value must be a Long; any other numeric type stored under this key throws
            // ClassCastException.
            durationMs = ((Long)object).longValue();
        }

        if(bitmap != null) {
            this.owner.activity.gifThumbView.setImageBitmap(bitmap);
        } else {
            this.owner.activity.gifThumbView.setImageResource(R.drawable.durec_local_video_placeholder);
        }

        this.owner.activity.durationView.setText(TimeFormatter.formatDuration(durationMs));
        // Clearing drops the map's reference to the bitmap; the thumbnail view keeps its own
        // reference.
        this.map.clear();
    }
}
