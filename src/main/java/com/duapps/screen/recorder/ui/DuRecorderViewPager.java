/*
 * ViewPager that can turn off swiping and can size its height to its tallest child.
 */
package com.duapps.screen.recorder.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briromex.base.log.Logger;

public class DuRecorderViewPager extends ViewPager {
    private boolean scrollable = true;
    private boolean wrapContent = false;

    public DuRecorderViewPager(Context context) {
        super(context);
    }

    public DuRecorderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setWrapContent(boolean wrapContent) {
        this.wrapContent = wrapContent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child present is measured with an unconstrained height, and the pager is then given
        // exactly the largest result. Children 120, 300 and 200 high give a pager 300 high. Only
        // the pages the pager currently holds as children count.
        if (wrapContent) {
            int maxChildHeight = 0;
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childHeight = child.getMeasuredHeight();
                if (childHeight > maxChildHeight) {
                    maxChildHeight = childHeight;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is off, super is never reached, so swipes are neither handled nor
            // intercepted. Illegal argument or state errors thrown by the pager's touch handling
            // are logged and the event is reported as unhandled.
            return scrollable && super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.logException("DuRecorderViewPager", e);
        } catch (IllegalStateException e) {
            Logger.logException("DuRecorderViewPager", e);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Same guard as onTouchEvent, applied to interception.
            return scrollable && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            Logger.logException("DuRecorderViewPager", e);
        } catch (IllegalStateException e) {
            Logger.logException("DuRecorderViewPager", e);
        }

        return false;
    }
}
