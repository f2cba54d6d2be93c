/*
 * Keeps a list of decorations on a custom view, draws them, and turns touches into moving,
 * scaling, rotating and focusing. Items are drawn in list order, so later ones paint over earlier
 * ones, and the HandleRenderer then draws the focused item's border and handles on top. A gesture
 * starts when ACTION_DOWN hit-tests the handles and the focused item. It continues with drags that
 * move the item or rotate and scale it. It ends on release by reporting a tap to the listener or
 * by focusing another item. setFocusedItem is the only place focus changes: it notifies the
 * listener, then points the handles at the new item.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.duapps.screen.recorder.main.videos.edit.activities.caption.CaptionTextUtils;
import com.briromex.base.log.Logger;

import java.util.LinkedList;
import java.util.List;

public class DecorView<T extends DecorItem> {
    private CanvasView view;
    private List<T> items;
    private T focusedItem;
    private DecorListener<T> listener;
    private boolean enabled = true;

    public DecorView(Context context) {
        view = new CanvasView(context);
        items = new LinkedList<T>();
    }

    public View getView() {
        return view;
    }

    /**
     * Adding does not change focus; the new item is only moved so that it fits the visible area.
     */
    public void addItem(T item) {
        items.add(item);
        keepInView(item);
        invalidateView();
    }

    public void keepInView(T item) {
        Rect visible = new Rect();
        view.getLocalVisibleRect(visible);
        RectF currentBounds = item.getBounds();
        // Only the centre of the adjusted rectangle is copied back, so the item's width and height
        // stay as they were.
        CaptionTextUtils.fitInArea(view.getContext(), currentBounds, item.getRotation(), visible);
        item.centerX = currentBounds.centerX();
        item.centerY = currentBounds.centerY();
        invalidateView();
    }

    public void removeItem(T item) {
        if (item != null) {
            items.remove(item);
            // Focus goes to the last item left in the list, whether or not the removed item was
            // focused; an empty list clears focus.
            if (items.size() != 0) {
                setFocusedItem(items.get(items.size() - 1));
            } else {
                setFocusedItem((T) null);
            }
            invalidateView();
        }
    }

    public void removeItemByKey(long key) {
        T item = findItem(key);
        if (item != null) {
            removeItem(item);
        }
    }

    public T findItem(long key) {
        // A linear scan: with duplicate keys the earliest item in list order wins, and null means
        // no item matched.
        for (T item : items) {
            if (item.getKey() == key) {
                return item;
            }
        }
        return null;
    }

    public void setItemVisible(long key, boolean visible) {
        T item = findItem(key);
        if (item != null) {
            // onDraw skips a hidden item, and if that item is focused its handles are hidden too,
            // so the view stops taking touches.
            item.setVisible(visible);
            invalidateView();
        }
    }

    public void setDecorEnabled(boolean enable) {
        enabled = enable;
        // With handles disabled, onTouchEvent returns false for every event, so all editing by
        // touch stops.
        view.setHandlesEnabled(enable);
        invalidateView();
    }

    public void focusItemByKey(long key) {
        T item = findItem(key);
        if (item != null) {
            setFocusedItem(item);
        }
    }

    public void setFocusedItem(T item) {
        if (listener != null) {
            // The listener sees the old and the new item before the field changes; either can be
            // null, and both can be the same item, as removeItem can pass.
            listener.onFocusChanged(focusedItem, item);
        }
        focusedItem = item;
        view.refreshHandles();
    }

    public void setListener(DecorListener listener) {
        this.listener = listener;
    }

    public void invalidateView() {
        view.invalidate();
    }

    public int getViewWidth() {
        return view.getWidth();
    }

    public int getViewHeight() {
        return view.getHeight();
    }

    public void hideView() {
        view.setVisibility(View.INVISIBLE);
    }

    public void showView() {
        view.setVisibility(View.VISIBLE);
    }

    public T getFocusedItem() {
        return focusedItem;
    }

    public enum TouchTarget {
        None,                   // 未触摸decor
        FOCUSED_ITEM,           // 触摸选中的decor
        SCALE_HANDLE,           // 触摸缩放手柄
        CLOSE_HANDLE,           // 触摸关闭手柄
        COLOR_HANDLE;            // 触摸颜色手柄
    }

    public interface DecorListener<T> {
        /**
         * 焦点被改变时调用
         *
         * @param from 原来focus到的item
         * @param to   新的focus item
         */
        public void onFocusChanged(T from, T to);

        /**
         * 当handle被点击时
         *
         * @param item       被选中的decor
         * @param touchTarget 点击了什么
         */
        public void onHandleTouched(T item, TouchTarget touchTarget);
    }

    private class CanvasView extends View {
        private final HandleRenderer handles;
        private final int touchSlop;
        /**
         * Set on ACTION_DOWN, read by moves and by release, and reset to None at the end of every
         * release.
         */
        TouchTarget touchTarget = TouchTarget.None;
        float downX, downY;
        /**
         * The previous event's position, so each move applies only the step taken since the last
         * event.
         */
        float lastX, lastY;
        /**
         * Set once a drag passes the slop; a gesture that moved reports no tap on release.
         */
        boolean moved;

        public CanvasView(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            handles = new HandleRenderer(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The first layout has no old size to scale from, and dividing by zero would follow.
            if (oldw == 0 || oldh == 0) {
                return;
            }
            for (DecorItem item : items) {
                // Centres keep their relative place: going from 540 to 1080 pixels wide moves
                // centreX from 100 to 200. The base item only stores the factors, while
                // TextDecorItem's setScaleX resizes its text by the horizontal one.
                item.centerX = item.centerX * w / oldw;
                item.centerY = item.centerY * h / oldh;
                item.setScaleX(1F * w / oldw);
                item.setScaleY(1F * h / oldh);
            }
        }

        public void setHandlesEnabled(boolean enable) {
            handles.setHandlesVisible(enable);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawColor(Color.TRANSPARENT);
            for (DecorItem item : items) {
                if (item.isVisible()) {
                    item.draw(canvas);
                }
            }
            // Handles are drawn last so the border and bitmaps sit above every item.
            handles.draw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean result = false;
            // Handles are hidden when disabled, when nothing is focused, or when the focused item
            // is hidden; in each case no event is consumed.
            if (!handles.isHandlesVisible()) {
                result = false;
            } else {
                float x = event.getX();
                float y = event.getY();
                // Coordinates are pulled inside a 10-pixel margin: on a view 500 pixels wide, x -3
                // becomes 10 and x 497 becomes 490.
                if (x < 0) {
                    x = 10;
                }
                if (x > getWidth() - 10) {
                    x = getWidth() - 10;
                }
                if (y < 0) {
                    y = 10;
                }
                if (y > getHeight() - 10) {
                    y = getHeight() - 10;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = x;
                        downY = y;
                        if (focusedItem != null) {
                            onTouchDown(x, y);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragItem(x, y);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        onTouchUp(x, y);
                        break;
                }

                // Updated after the action is handled, so dragItem's delta is measured from the
                // previous event.
                lastX = x;
                lastY = y;

                // A false return on ACTION_DOWN tells Android that this view does not want the
                // rest of the gesture, so moves and release arrive here only after a down that hit
                // a handle or the focused item.
                result = touchTarget != TouchTarget.None;
            }
            return result;
        }

        /**
         * 移动选中的item或拖动缩放手柄
         */
        private void dragItem(float x, float y) {
            // The slop is measured from the down point. With slop 8 and a down at x 100, a move to
            // 104 does nothing, and a later move to 109 moves the item by 5, the step since 104.
            // The close and color handles only set moved here, which cancels their tap.
            if (touchTarget != TouchTarget.None
                    && (Math.abs(x - downX) >= touchSlop || Math.abs(y - downY) >= touchSlop)) {
                moved = true;
                switch (touchTarget) {
                    case FOCUSED_ITEM:
                        moveItem(x - lastX, y - lastY);
                        break;
                    case SCALE_HANDLE:
                        rotateOrScaleItem(x, y);
                        break;
                }
            }
        }

        /**
         * 判断触摸点在某个handle范围内
         */
        private void onTouchDown(float x, float y) {
            // 缩放
            RectF scaleHandle = handles.getScaleHandleRect();
            // Handles are tested before the item body, in the order scale, close, color, so a
            // handle that overlaps the item wins.
            if (scaleHandle.contains(x, y)) {
                touchTarget = TouchTarget.SCALE_HANDLE;
                handles.setScalePressed(true);
                invalidateView();
                return;
            }

            // 关闭
            RectF closeHandle = handles.getCloseHandleRect();
            if (closeHandle.contains(x, y)) {
                touchTarget = TouchTarget.CLOSE_HANDLE;
                handles.setClosePressed(true);
                invalidateView();
                return;
            }

            // 颜色
            RectF colorHandle = handles.getColorHandleRect();
            if (colorHandle.contains(x, y)) {
                touchTarget = TouchTarget.COLOR_HANDLE;
                handles.setColorPressed(true);
                invalidateView();
                return;
            }

            // 选中的decor
            if (focusedItem.contains(x, y)) {
                touchTarget = TouchTarget.FOCUSED_ITEM;
            }
        }

        private void onTouchUp(float x, float y) {
            switch (touchTarget) {
                case CLOSE_HANDLE: //点击关闭按钮
                    if (!moved && listener != null) {
                        listener.onHandleTouched(focusedItem, touchTarget);
                    }
                    break;
                case COLOR_HANDLE: //点击颜色按钮
                    if (!moved && listener != null) {
                        listener.onHandleTouched(focusedItem, touchTarget);
                    }
                    break;
                case FOCUSED_ITEM: //点击选中的decor
                    if (!moved && listener != null) {
                        listener.onHandleTouched(focusedItem, touchTarget);
                    }
                    break;
                case None: //点击未选中的decor
                    // This branch tests the unrotated bounds and picks the first unfocused item in
                    // list order that holds the point.
                    for (T item : items) {
                        RectF bounds = item.getBounds();
                        Logger.error("DuDecorationViewWrap", "rectF = " + (bounds));
                        if (focusedItem != item && bounds.contains(x, y)) {
                            setFocusedItem(item);//获得焦点
                            break;
                        }
                    }
                    break;
            }

            // Resetting here ends the gesture whatever the target was, and clears every pressed
            // bitmap.
            moved = false;
            touchTarget = TouchTarget.None;
            handles.setScalePressed(false);
            handles.setColorPressed(false);
            handles.setClosePressed(false);
            invalidateView();
        }

        private void moveItem(float dx, float dy) {
            focusedItem.setCenterX(focusedItem.getCenterX() + dx);
            focusedItem.setCenterY(focusedItem.getCenterY() + dy);
            invalidateView();
        }

        private void rotateOrScaleItem(float x, float y) {
            // The item is resized so its half-diagonal equals the touch's distance from the
            // centre, and turned so its bottom-right corner points at the touch. For 60 by 80 the
            // half-diagonal r is 50, so a touch 75 away gives scale 1.5 and a size of 90 by 120.
            float center_x = focusedItem.centerX;
            float center_y = focusedItem.centerY;

            // This is the corner of the unrotated bounds before scaling. The angle is measured
            // from the centre-to-corner direction, so the rotation it sets is absolute, not a
            // step.
            float xx = center_x + focusedItem.getWidth() / 2;
            float yy = center_y + focusedItem.getHeight() / 2;

            // 半径
            float r = (float) Math.sqrt(Math.pow((center_x - xx), 2) + Math.pow((center_y - yy), 2));
            // 触摸点到中心的距离
            float rotatedR = (float) Math.sqrt(Math.pow((center_x - x), 2) + Math.pow((center_y - y), 2));
            // 边角与触摸点之间的距离
            float constR = (float) Math.sqrt(Math.pow((x - xx), 2) + Math.pow((y - yy), 2));

            // 缩放系数
            float scale = rotatedR / r;
            // TextDecorItem may refuse a scale that takes its text size out of range; the rotation
            // below still applies.
            focusedItem.scale(scale);

            // 旋转角度
            double cos = (Math.pow(r, 2) + Math.pow(rotatedR, 2) - Math.pow(constR, 2)) / (2 * r * rotatedR);
            float radians = 1F;
            // 坐标系的正负
            boolean isOnSide = isOnSideOf(new PointF(center_x, center_y), new PointF(xx, yy), x, y);
            if (isOnSide) {
                radians = 1F;
            } else {
                radians = -1F;
            }
            float angle = (float) ((float) Math.toDegrees(Math.acos(cos)) * radians);

            // acos returns NaN when rounding pushes cos outside -1..1 or a distance is zero. The
            // rotation is then left as it was, although the scale above has already been applied.
            if (!Float.isNaN(angle)) {
                // Angles within 5 degrees of 0, 90, 180, -90 or -180 snap to that value.
                if (angle > -5 && angle < 5) {
                    angle = 0;
                }
                if (angle > 85 && angle < 95) {
                    angle = 90;
                }
                if (angle > 175 && angle < 185) {
                    angle = 180;
                }
                if (angle > -185 && angle < -175) {
                    angle = -180;
                }
                if (angle > -95 && angle < -85) {
                    angle = -90;
                }

                focusedItem.setRotation(angle);
                invalidateView();
            }
        }

        /**
         * 判断坐标系的正负
         */
        private boolean isOnSideOf(PointF pt1, PointF pt2, float cursorX, float cursorY) {
            // Compute the normal to the line by swapping the coordinate and negating one of them
            float nx = -(pt2.y - pt1.y);
            float ny = pt2.x - pt1.x;
            float c = -(nx * pt1.x + ny * pt1.y);
            // With centre (0, 0) and corner (1, 1), a touch at (0, 1.41), where a +45 degree
            // canvas rotation takes the corner, gives 1.41. That is positive, so positive angles
            // match Canvas.rotate.
            return 0 < (nx * cursorX + ny * cursorY + c);
        }

        public void refreshHandles() {
            handles.setItem(focusedItem);
            invalidateView();
        }
    }
}
