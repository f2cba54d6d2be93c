/*
 * Keeps one process-wide VideoEditInfo; copyCurrent hands out detached copies and setCurrent
 * copies a caller's edits back in.
 */
package com.duapps.screen.recorder.main.videos.edit.model;

public class EditInfoHolder {
    private static VideoEditInfo current;

    private static void ensureCurrent() {
        if (current == null) {
            current = new VideoEditInfo();
        }
    }

    public static VideoEditInfo copyCurrent() {
        VideoEditInfo copy = new VideoEditInfo();
        // Before anything is stored, copyFrom ignores null and an empty info is returned.
        copy.copyFrom(current);
        return copy;
    }

    public static void setCurrent(VideoEditInfo current) {
        ensureCurrent();
        EditInfoHolder.current.copyFrom(current);
    }

    public static void clear() {
        current = null;
    }
}
