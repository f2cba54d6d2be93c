/*
 * Text view that picks a typeface from a font-type attribute and applies it through
 * TypefaceHelper.
 */
package com.duapps.screen.recorder.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.duapps.base.widget.res.R;
import com.briromex.base.ui.font.TypefaceHelper;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context) {
        this(context, null, 0);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Views created in code have no attributes and keep the default typeface. Font type 1 is
        // applied when attributes are present but the font attribute is absent.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        int count = typedArray.getIndexCount();
        int fontType = 1;
        for (int i = 0; i < count; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Index 0 is the first attribute of the FontTextView styleable.
                case 0:
                    fontType = typedArray.getInteger(attr, 1);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        // Type 0 leaves the current typeface unchanged.
        if (fontType == 0) {
            return;
        }

        Typeface typeface = TypefaceHelper.get(context, fontType);
        setTypeface(typeface);
    }
}
