package com.duapps.screen.recorder.main.videos.edit.timepicker.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.duapps.screen.recorder.main.videos.edit.timepicker.adapter.TimeWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item at the middle is the current one and is drawn in the
 * selected size and colour. Only a scroll by the user notifies the change listeners; an item set
 * from code does not.
 */
public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 3;

    private TimeWheelAdapter viewAdapter;
    private int currentItem;
    private boolean cyclic;
    private boolean scrollEnable = true;
    private int normalTextSize = 40;
    private int selectTextSize = 52;
    private int normalColor = 0x80555555;
    private int selectColor = 0xFFFF7E14;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    boolean isScrollingPerformed;
    int scrollingOffset;
    WheelScroller scroller;

    private final WheelDataObserver dataObserver = new WheelDataObserver(this);
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final List<WheelScrollListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new WheelScroller(context, new WheelViewListener(this));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(TimeWheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        invalidateWheel(true);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    private void setCurrentItem(int index, boolean notify) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            index %= count;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            if (notify) {
                for (WheelChangeListener listener : changingListeners) {
                    listener.onChanged(this, old, currentItem);
                }
            }
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidateWheel(false);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    public void setTextNormalTextSize(int px) {
        normalTextSize = px;
        invalidate();
    }

    public void setTextSelectTextSize(int px) {
        selectTextSize = px;
        invalidate();
    }

    public void setTextNormalColor(int argb) {
        normalColor = argb;
        invalidate();
    }

    public void setTextSelectColor(int argb) {
        selectColor = argb;
        invalidate();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(WheelChangeListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(WheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(WheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void stopScrolling() {
        scroller.stopScrolling();
    }

    void notifyScrollingStarted() {
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    void notifyScrollingFinished() {
        for (WheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }

    void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            scrollingOffset = 0;
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (viewAdapter != null && viewAdapter.getItemHeight() > 0) {
            return viewAdapter.getItemHeight();
        }
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    /**
     * Moves the wheel by delta pixels; whole items passed make the current item change.
     */
    void doScroll(int delta) {
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        int itemCount = getItemsCount();
        int fixPos = scrollingOffset % itemHeight;
        if (Math.abs(fixPos) <= itemHeight / 2) {
            fixPos = 0;
        }
        if (cyclic && itemCount > 0) {
            if (fixPos > 0) {
                pos--;
                count++;
            } else if (fixPos < 0) {
                pos++;
                count--;
            }
            while (pos < 0) {
                pos += itemCount;
            }
            pos %= itemCount;
        } else {
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemCount) {
                count = currentItem - itemCount + 1;
                pos = itemCount - 1;
            } else if (pos > 0 && fixPos > 0) {
                pos--;
                count++;
            } else if (pos < itemCount - 1 && fixPos < 0) {
                pos++;
                count--;
            }
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, true);
        } else {
            invalidate();
        }
        scrollingOffset = offset - count * itemHeight;
        if (getHeight() > 0 && scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = viewAdapter != null && viewAdapter.getItemWidth() > 0 ? viewAdapter.getItemWidth() : getSuggestedMinimumWidth();
        int h = viewAdapter != null && viewAdapter.getItemHeight() > 0 ? viewAdapter.getItemHeight() * VISIBLE_ITEMS : getSuggestedMinimumHeight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int itemCount = getItemsCount();
        if (itemCount == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        int range = getHeight() / itemHeight / 2 + 1;
        float centerY = getHeight() / 2f + scrollingOffset;
        for (int i = -range; i <= range; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % itemCount) + itemCount) % itemCount;
            } else if (index < 0 || index >= itemCount) {
                continue;
            }
            float y = centerY + i * itemHeight;
            boolean selected = Math.abs(y - getHeight() / 2f) < itemHeight / 2f;
            paint.setTextSize(selected ? selectTextSize : normalTextSize);
            paint.setColor(selected ? selectColor : normalColor);
            if (viewAdapter.getTypeface() != null) {
                paint.setTypeface(viewAdapter.getTypeface());
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(viewAdapter.getItemText(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null || !scrollEnable) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
