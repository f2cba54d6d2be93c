package com.duapps.screen.recorder.main.videos.edit.activities;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One tab of the editor's tool pager. The page is its own view; the pager adds and removes it.
 */
public abstract class EditTabPage extends FrameLayout {

    public EditTabPage(Context context) {
        super(context);
    }

    /**
     * The player has loaded the video.
     */
    public abstract void onPlayerReady();

    public abstract void onShow();

    public abstract void onHide();

    /**
     * The name reported to analytics when the tab is selected.
     */
    public abstract String getTabName();

    public abstract void onReset();

    /**
     * true when the user changed something on this page.
     */
    public abstract boolean isChanged();

    /**
     * Called when the pager drops the page; nothing to free by default.
     */
    public void release() {
    }
}
