package com.briromex.base.ui.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's bundled Lato typefaces: 1 is the regular weight, 2 the bold one. Loaded once each.
 */
public class TypefaceHelper {

    private static Typeface regular;
    private static Typeface bold;

    public static synchronized Typeface get(Context context, int type) {
        if (type == 2) {
            if (bold == null) {
                bold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
            }
            return bold;
        }
        if (regular == null) {
            regular = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Regular.ttf");
        }
        return regular;
    }
}
