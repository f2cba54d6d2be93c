/*
 * Forwards one failed deletion to the helper's callback, if one is set; DeleteFilesRunnable posts
 * one for each empty or undeletable path.
 */
package com.duapps.screen.recorder.main.videos;

class NotifyDeleteRunnable implements Runnable {

    final ImageDeleteHelper owner;

    NotifyDeleteRunnable(ImageDeleteHelper imageDeleteHelper) {
        this.owner = imageDeleteHelper;
    }

    public void run() {
        if(this.owner.callback != null) {
            this.owner.callback.onFailed();
        }
    }
}
