/*
 * Finishes one successful deletion: it broadcasts the removed path, deletes its MediaPersistence
 * record, then calls onRemoved if a callback is set. One is posted for each path that was deleted.
 */
package com.duapps.screen.recorder.main.videos;

import com.duapps.screen.recorder.main.provider.MediaPersistence;

class RemoveFileRunnable implements Runnable {

    final ImageDeleteHelper owner;

    final String path;

    RemoveFileRunnable(ImageDeleteHelper imageDeleteHelper, String path) {
        this.owner = imageDeleteHelper;
        this.path = path;
    }

    public void run() {
        this.owner.broadcastRemove(this.path);
        MediaPersistence.delete(this.path);
        if(this.owner.callback != null) {
            this.owner.callback.onRemoved();
        }
    }
}
