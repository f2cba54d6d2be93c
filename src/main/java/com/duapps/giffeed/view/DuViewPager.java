/*
 * ViewPager whose paging can be switched off and whose height can follow its tallest child. Touch
 * handling is wrapped so that an IllegalArgumentException or IllegalStateException from the pager
 * is logged and the event is reported as unhandled.
 */
package com.duapps.giffeed.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.giffeed.util.DuLog;

public class DuViewPager extends ViewPager {

    /**
     * When false, touch events never reach ViewPager, so swiping and interception both stop.
     */
    private boolean scrollable = true;
    /**
     * Read in onMeasure; a change takes effect at the next measure pass.
     */
    private boolean wrapContent = false;

    public DuViewPager(Context context) {
        super(context);
    }

    public DuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置ViewPager页面是否可以滚动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setWrapContent(boolean wrap) {
        this.wrapContent = wrap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按子视图的最大高度确定ViewPager的高度
        if (wrapContent) {
            // Each child is measured at full width with unbounded height; heights 120 and 200 give
            // an exact pager height of 200.
            int maxHeight = 0;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > maxHeight) {
                    maxHeight = h;
                }
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Short-circuit: super is skipped entirely while scrollable is false.
            return this.scrollable && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            DuLog.exception("DuViewPager", e);
        }catch(IllegalStateException e){
            DuLog.exception("DuViewPager", e);
        }
        // Reached only after a caught exception, reporting the event as not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return this.scrollable && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            DuLog.exception("DuViewPager", e);
        }catch(IllegalStateException e){
            DuLog.exception("DuViewPager", e);
        }
        return false;
    }



}
