/*
 * Value handed to OnFontPickListener with the picked typeface and font name. equals compares only
 * the typeface, so two selections with the same typeface are equal whatever their names; null
 * typefaces match each other, and any other object falls back to identity.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.graphics.Typeface;

public class FontSelection {
    public Typeface typeface;
    public String name;

    @Override
    public boolean equals(Object o) {
        if (o instanceof FontSelection) {
            FontSelection selection = (FontSelection) o;
            if (selection != null) {
                if (typeface != null) {
                    return typeface.equals(selection.typeface);
                } else {
                    return selection.typeface == null;
                }
            }
        }

        return super.equals(o);
    }
}
