/*
 * On the main thread, shows the preview at the stored position once a list is found, or finishes
 * the activity when none is.
 */
package com.duapps.gifmaker.mediapicker;

import java.util.List;

class PreviewShowRunnable implements Runnable {
    final PreviewDataLoader loader;
    final List items;

    PreviewShowRunnable(PreviewDataLoader loader, List items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public void run() {
        // Stops here if the activity closed while the paths were loading.
        if (loader.activity.isFinishing() || loader.activity.isDestroyed()) {
            return;
        }

        List finalList = items;
        // With no resolved list, the cache key comes from the intent, falling back to saved state;
        // a missing or evicted key yields null.
        if (finalList == null) {
            String key = loader.activity.getIntent().getStringExtra("mediaItems");
            if (key == null && loader.savedArgs != null) {
                key = loader.savedArgs.getString("mediaItems");
            }

            finalList = MediaListCache.getList(key);
        }

        if (finalList != null && !finalList.isEmpty()) {
            // Mode 1 also reads the chosen paths and the max count from the intent, with the count
            // defaulting to 0.
            if (loader.activity.mode == 1) {
                loader.activity.selectedPaths = loader.activity.getIntent().getStringArrayListExtra("paths");
                loader.activity.maxCount = loader.activity.getIntent().getIntExtra("maxCount", 0);
            }

            loader.activity.showPreview(finalList, loader.position);
        } else {
            loader.activity.finish();
        }
    }
}
