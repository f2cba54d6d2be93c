/*
 * TabLayout with a fixed-width, centred selection indicator and a helper that clears fake bold
 * text in a view tree.
 */
package com.duapps.screen.recorder.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DuTabLayout extends TabLayout {

    public DuTabLayout(Context context) {
        super(context);
    }

    public DuTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(final ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
        // The runnable is posted, so it runs after this call returns, on a later pass of the UI
        // thread's message queue.
        post(new TabLayoutRunnable(this));
    }

    /**
     * Draws the selected-tab indicator with a fixed width in pixels, centred under the tab. The
     * tab layout still tints it with the indicator colour.
     */
    public void setIndicatorWidth(final int width) {
        GradientDrawable indicator = new GradientDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                int center = (left + right) / 2;
                // The right edge adds the width minus its half so that odd widths stay exact:
                // bounds 100..300 with width 61 give 170..231.
                super.setBounds(center - width / 2, top, center + width - width / 2, bottom);
            }
        };
        indicator.setColor(0xFFFFFFFF);
        setSelectedTabIndicator(indicator);
    }

    protected void unboldTextViews(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            // Walks the tree depth-first; only TextView leaves are changed, and a null view ends
            // that branch.
            for (int i = 0, vgCnt = vg.getChildCount(); i < vgCnt; i++) {
                unboldTextViews(vg.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            ((TextView) view).getPaint().setFakeBoldText(false);
        }
    }
}
