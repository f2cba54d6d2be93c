/*
 * Reacts to a caption's text being edited on the wall. It refreshes the subtitle line for that
 * snippet, updates the edit button label and stores the subtitles into the current edit info.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionWallController;

class CaptionTextListener implements CaptionWallController.OnCaptionTextListener {
    final TextTabPage page;

    CaptionTextListener(TextTabPage page) {
        this.page = page;
    }

    @Override
    public void onCaptionTextChanged(long id, String text) {
        // findById must find the id, because showSnippet reads the snippet without a null check.
        page.showSnippet(page.snippets.findById(id));
        page.updateEditButtonText();
        page.saveSubtitles();
    }
}
