/*
 * Handles caption actions on the wall. Focusing a caption opens its edit dialog. Closing one
 * removes its snippet, updates the button label and saves the subtitles.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import android.view.View;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionWallController;

class WallSelectListener implements CaptionWallController.OnCaptionSelectListener {
    final TextTabPage page;

    WallSelectListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onCaptionFocused(long id) {
        page.editCaption(id);
    }

    @Override
    public void onCaptionClosed(long id) {
        // INVISIBLE hides the subtitle line but keeps its layout space.
        page.subtitleLine.setVisibility(View.INVISIBLE);
        page.snippets.removeSnippet(id);
        page.updateEditButtonText();
        page.saveSubtitles();
    }
}
