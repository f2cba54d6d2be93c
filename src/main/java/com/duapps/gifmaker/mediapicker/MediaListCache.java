/*
 * Keeps path lists in a small static LRU cache, so a preview intent carries only a string key
 * instead of the whole list. The builder stores the list under a random key and puts that key in
 * its extras as "mediaItems". PreviewShowRunnable later looks the list up again by that key.
 */
package com.duapps.gifmaker.mediapicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MediaListCache {

    /**
     * Holds four lists at most; older entries are evicted, so a preview started after four newer
     * lists were cached finds nothing under its key.
     */
    private static android.support.v4.util.LruCache<String, List<String>> cache = new android.support.v4.util.LruCache<>(4);

    public static List<String> getList(String key) {
        // A null key returns null instead of reaching LruCache, which throws on null keys.
        return key == null ? null : cache.get(key);
    }

    public static void clearCache() {
        cache.evictAll();
    }

    public static void putList(List<String> list, String key) {
        cache.put(key, list);
    }

    public static PreviewIntentBuilder createBuilder() {
        return new PreviewIntentBuilder();
    }

    public static class PreviewIntentBuilder {

        private Bundle extras = new Bundle();
        private Intent intent = new Intent();

        public void startForResult(Activity context, int requestCode) {
            context.startActivityForResult(buildIntent(context), requestCode);
        }

        public void start(Context context) {
            Intent intent = buildIntent(context);
            // NEW_TASK lets this start the preview from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        public Intent buildIntent(Context context) {
            // One Intent is reused across builds, so each call returns the same object carrying
            // every extra set so far.
            intent.setClass(context, MediaPreviewActivity.class);
            intent.putExtras(extras);

            return intent;
        }

        public PreviewIntentBuilder setMediaItems(List<String> mediaItems) {
            // The key is a random int as text; a key that already exists has its entry
            // overwritten.
            String key = String.valueOf(new Random().nextInt());
            putList(mediaItems, key);
            extras.putString("mediaItems", key);

            return this;
        }

        public PreviewIntentBuilder setCurrentItem(int currentItem) {
            extras.putInt("current_item", currentItem);
            return this;
        }

        public PreviewIntentBuilder setFrom(String from) {
            extras.putString("from", from);
            return this;
        }

        public PreviewIntentBuilder setMode(int mode) {
            extras.putInt("mode", mode);
            return this;
        }

        public PreviewIntentBuilder setPaths(ArrayList<String> paths) {
            extras.putStringArrayList("paths", paths);
            return this;
        }

        public PreviewIntentBuilder setMaxCount(int maxCount) {
            extras.putInt("maxCount", maxCount);
            return this;
        }
    }
}
