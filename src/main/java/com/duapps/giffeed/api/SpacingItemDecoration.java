/*
 * Gives each RecyclerView item equal offsets on all four sides, taken from spacing. When
 * includeEdge is set, the item at adapter position 0 gets no offset at all.
 */
package com.duapps.giffeed.api;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于item布局之间的间距
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    //间距
    private int gap;
    //距离容器边缘的距离
    private int spacing;
    //是否包含边缘item
    private boolean includeEdge = false;

    public SpacingItemDecoration(int gap, int spacing, boolean includeEdge) {
        this.gap = gap;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public SpacingItemDecoration(int gap, int spacing) {
        this(gap, spacing, false);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //通过parentView和item的view来获取到该item的position
        int pos = parent.getChildAdapterPosition(view);

        //根据是否包含边缘item来计算边上的间距
        if (includeEdge && pos == 0) {
            // Reached only when includeEdge is true and pos is 0. With spacing 8, every other item
            // gets 8 px on each side and this one gets 0.
            outRect.set(0, 0, 0, 0);
        } else {
            if (pos == 0 || pos == 1) {
                outRect.top = 0;
            }

            outRect.top = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
