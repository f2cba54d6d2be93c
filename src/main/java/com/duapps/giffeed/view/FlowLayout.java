/*
 * ViewGroup that places visible children left to right and wraps to a new line when the next one
 * would pass the width, with lineSpacing between lines. onMeasure and onLayout each apply the same
 * wrap rule, margins included, and onLayout also records how many children landed on each line.
 * Layout params are margin-aware so child margins are honoured.
 */
package com.duapps.giffeed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.duapps.giffeed.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流布局样式
 *
 */
public class FlowLayout extends ViewGroup {

    private Context context;

    private int availableWidth;

    /**
     * Vertical gap in pixels between lines, read from the lineSpacing attribute, default 0.
     */
    private int lineSpacing = 0;
    List<View> views = new ArrayList<View>();
    /**
     * Number of children on each line from the last layout, in line order; rebuilt on every
     * onLayout.
     */
    List<Integer> lineCounts = new ArrayList<Integer>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        lineSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0);
        typedArray.recycle();
    }

    /**
     * Width always takes the spec size; height is the stacked line heights plus padding unless the
     * spec is EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lp = getPaddingLeft();
        int rp = getPaddingRight();
        int tp = getPaddingTop();
        int bp = getPaddingBottom();
        // Running width of the current line, seeded with the horizontal padding so the wrap test
        // can compare against the full spec width.
        int efficientWidth = lp + rp;
        int exactWidth = 0, exactHeight = 0;
        int stageMaxHeight = 0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            int cWidth = 0, cHeight = 0;
            LayoutParams cParams = child.getLayoutParams();
            if (cParams instanceof MarginLayoutParams) {
                // The running top offset tp is passed as height used, so children on later lines
                // get a smaller height limit from the spec.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, tp);
                MarginLayoutParams marginParams = (MarginLayoutParams) child.getLayoutParams();
                cWidth = child.getMeasuredWidth() + marginParams.leftMargin + marginParams.rightMargin;
                cHeight = child.getMeasuredHeight() + marginParams.topMargin + marginParams.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                cWidth = child.getMeasuredWidth();
                cHeight = child.getMeasuredHeight();
            }

            // Example: width 300, padding 10 on each side, three 100-wide children: 20+100=120,
            // then 220, then 220+100=320>300, so the third child starts line two.
            if (efficientWidth + cWidth > widthSize) {
                // The new line starts below the tallest child of the previous line plus the
                // spacing.
                tp += lineSpacing + stageMaxHeight;
                efficientWidth = lp + rp;
                stageMaxHeight = 0;
            }

            stageMaxHeight = cHeight > stageMaxHeight ? cHeight : stageMaxHeight;
            efficientWidth += cWidth;
        }
        exactWidth = widthSize;
        // tp already includes top padding and all earlier lines, so only the last line's height
        // and the bottom padding remain to add.
        exactHeight = tp + stageMaxHeight + bp;
        exactHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : exactHeight;
        setMeasuredDimension(exactWidth, exactHeight);
    }

    /**
     * Positions children at their measured sizes, using r - l as the width for the same wrap rule
     * as onMeasure.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lp = getPaddingLeft();
        int rp = getPaddingRight();
        int tp = getPaddingTop();
        int width = r - l;
        availableWidth = width - lp - rp;

        int efficientWidth = lp + rp;

        // Left edge of the next child's margin box on the current line.
        int preLeft = lp;
        int componentWidth = 0, componentHeight = 0;
        int layoutTop = tp, layoutBottom = 0;
        int layoutLeft = lp, layoutRight = 0;

        lineCounts.clear();
        int lineHeight = 0;
        int lineCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            componentWidth = child.getMeasuredWidth();
            componentHeight = child.getMeasuredHeight();
            int cWidth = 0, cHeight = 0;
            LayoutParams cParams = child.getLayoutParams();
            MarginLayoutParams marginParams = null;
            if (cParams instanceof MarginLayoutParams) {
                marginParams = (MarginLayoutParams) child.getLayoutParams();
                cWidth = componentWidth + marginParams.leftMargin + marginParams.rightMargin;
                cHeight = componentHeight + marginParams.topMargin + marginParams.bottomMargin;
                // These coordinates assume the child stays on this line; the wrap branch below
                // recomputes them from the left padding.
                layoutLeft = preLeft + marginParams.leftMargin;
                layoutTop = tp + marginParams.topMargin;
                layoutRight = marginParams.leftMargin + preLeft + componentWidth;
                layoutBottom = marginParams.topMargin + tp + componentHeight;
            } else {
                cWidth = componentWidth;
                cHeight = componentHeight;
                layoutLeft = preLeft;
                layoutTop = tp;
                layoutRight = layoutLeft + componentWidth;
                layoutBottom = layoutTop + componentHeight;
            }

            if (efficientWidth + cWidth > width) {
                // Records the finished line's count before resetting; in the 300-wide example
                // lineCounts ends as [2, 1].
                lineCounts.add(lineCount);
                tp += lineSpacing + lineHeight;
                efficientWidth = lp + rp;
                if (marginParams != null) {
                    layoutLeft = lp + marginParams.leftMargin;
                    layoutTop = tp + marginParams.topMargin;
                    layoutRight = marginParams.leftMargin + lp + componentWidth;
                    layoutBottom = marginParams.topMargin + tp + componentHeight;
                } else {
                    layoutLeft = lp;
                    layoutTop = tp;
                    layoutRight = lp + componentWidth;
                    layoutBottom = tp + componentHeight;
                }
                lineHeight = 0;
                lineCount = 0;
                preLeft = lp;
            }

            child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
            lineCount++;
            lineHeight = cHeight > lineHeight ? cHeight : lineHeight;
            efficientWidth += cWidth;
            preLeft += cWidth;
        }
        // The last line is added after the loop, so with no visible children the list still holds
        // one entry, 0.
        lineCounts.add(lineCount);
    }

    /**
     * Converted params become MarginLayoutParams, so they take the margin branch in onMeasure and
     * onLayout.
     */
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Children inflated from XML get MarginLayoutParams, so their layout_margin attributes are
     * read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    public MarginLayoutParams generateDefaultMarginLayoutParams() {
        return new MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    /**
     * Defaults are the ViewGroup default sizes wrapped as MarginLayoutParams with zero margins.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams(){
        return generateDefaultMarginLayoutParams();
    }

}
