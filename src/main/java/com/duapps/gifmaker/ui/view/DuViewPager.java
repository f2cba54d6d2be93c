/*
 * ViewPager that can turn off swiping and can size its height to its tallest child. Both switches
 * are plain flags read on each measure and touch event. Touch handling catches
 * IllegalArgumentException and IllegalStateException from the base class, logs them, and reports
 * the event as unhandled.
 */
package com.duapps.gifmaker.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briromex.base.log.Logger;

/**
 * 自定义的ViewPager。可配置以下属性：是否可以
 * 左右滑动切换（默认为可以）；高度是否匹配内容（默认为否）
 */
public class DuViewPager extends ViewPager {

    /**
     * 是否允许滑动（默认为允许）。
     */
    private boolean scrollable = true;

    /**
     * 是否允许高度替换为内容（默认为否，采用此时的高度）。
     */
    private boolean wrapContent = false;

    /**
     * 构造函数。
     */
    public DuViewPager(Context context) {
        super(context);
    }

    public DuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许滑动。
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * 设置是否允许高度替换为内容。
     */
    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 如果允许高度替换为内容，那么遍历查找高度最大的子View，作为ViewPager的高度。
        if (wrapContent) {
            int maxHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // UNSPECIFIED height lets each child report its natural height. For example, pages
                // of 120, 300 and 180px give maxHeight 300. Only pages currently added as children
                // are measured, so the height can change as pages are created.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxHeight) {
                    maxHeight = h;
                }
            }
            // EXACTLY pins the pager to the tallest child's height; with no children the height
            // becomes 0.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 捕获ViewPager处理触摸事件时可能抛出的异常，避免崩溃。
        try {
            // When not scrollable, the super call is skipped by short-circuit, so the pager never
            // starts a drag.
            return scrollable && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.logException("DuViewPager", e);
            return false;
        } catch (IllegalStateException e) {
            Logger.logException("DuViewPager", e);
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // Returning false here leaves the gesture with the child views instead of the pager
            // taking it over.
            return scrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Logger.logException("DuViewPager", e);
            return false;
        } catch (IllegalStateException e) {
            Logger.logException("DuViewPager", e);
            return false;
        }
    }
}
