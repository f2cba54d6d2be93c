/*
 * Applies the edit-caption dialog's result to an existing snippet. Snapped times go to the snippet
 * manager and the text goes to the caption wall. Then the subtitle line is refreshed and the
 * player seeks to the new start. Cancelling does nothing.
 */
package com.duapps.screen.recorder.main.videos.edit.pages;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionDialog;

class EditCaptionListener implements CaptionDialog.OnCaptionListener {
    final TextTabPage page;
    final TextTabPage.TimeRange range;
    final long snippetId;

    EditCaptionListener(TextTabPage page, TextTabPage.TimeRange range, long id) {
        this.page = page;
        this.range = range;
        this.snippetId = id;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm(String caption, int start, int end) {
        // snap to the range edge when within the same 100 ms step
        start = (start / 100 == range.start / 100) ? (int) range.start : start;
        end = (end / 100 == range.end / 100) ? (int) range.end : end;
        // The manager ignores an id it no longer holds, but the showSnippet call below reads the
        // found snippet and needs it to exist.
        page.snippets.updateSnippet(snippetId, start, end);
        page.wallController.updateCaptionText(snippetId, caption);
        page.showSnippet(page.snippets.findById(snippetId));
        page.player.seekTo(start);
    }
}
