/*
 * Puts downloaded FontData back in the order of the manager's cloudFontInfos, because downloads
 * finish in any order. Each position is found by a linear name search. A name missing from the
 * list gets -1 and sorts first.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.text.TextUtils;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.FontDownloadManager.FontData;

import java.util.Comparator;

class FontOrderComparator implements Comparator {

    final FontPreloadTask task;

    FontOrderComparator(FontPreloadTask task) {
        this.task = task;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByName((FontData) lhs, (FontData) rhs);
    }

    public int compareByName(FontData lhs, FontData rhs) {
        int indLhs = indexOfFontName(lhs.name);
        int indRhs = indexOfFontName(rhs.name);
        // Indices range from -1 to the list size, so the difference cannot overflow.
        return indLhs - indRhs;
    }

    private int indexOfFontName(final String name) {
        int ind = -1;
        // Reads the manager's list at compare time; FontPreloadTask sorts only after loading it,
        // so it is non-null then.
        for (int i = 0; i < task.manager.cloudFontInfos.size(); i++) {
            if (TextUtils.equals(name, task.manager.cloudFontInfos.get(i).name)) {
                ind = i;
                break;
            }
        }
        return ind;
    }
}
