/*
 * Static lookups over music clips by their timeline range, used by the background-music player.
 */
package com.duapps.screen.recorder.main.videos.edit.player;

import com.duapps.screen.recorder.main.videos.edit.model.VideoEditInfo.MusicItem;

import java.util.List;

public class ClipUtils {

    /**
     * Returns the first clip in list order that covers time, or null.
     */
    public static MusicItem findClipAt(List<MusicItem> allClips, int time) {
        for (MusicItem clip : allClips) {
            if (ClipUtils.containsTime(clip, time)) {
                return clip;
            }
        }
        return null;
    }

    public static boolean containsTime(MusicItem clip, int time) {
        // Both ends are inclusive: a clip spanning 1000 to 2000 contains 2000, and a null clip
        // contains nothing.
        return clip != null && time >= clip.positionLeft && time <= clip.positionRight;
    }

    public static boolean isSameRange(MusicItem first, MusicItem second) {
        return first != null && second != null && first.positionLeft == second.positionLeft && first.positionRight == second.positionRight;
    }
}
