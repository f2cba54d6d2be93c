/*
 * Base for floating overlay windows the user can drag: a DragLayout root lets child views handle
 * taps until the finger travels past the system touch slop, then takes over the gesture and moves
 * the window so the grabbed point stays under the finger. Raw coordinates and down-point offsets
 * are shared fields written in dispatchTouchEvent and read by the later touch hooks, so dispatch
 * must see each event first. While dragging, DragCallback hears start, move, end and a fling
 * velocity from TouchTracker, and DragListener hears begin and end. snapToEdge picks the nearest
 * screen edge and animates one coordinate toward it, blocking clicks until it ends.
 */
package com.duapps.screen.recorder.main.recorder.floating;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.briromex.base.log.Logger;
import com.duapps.screen.recorder.ui.FloatingWindow;

import java.util.LinkedList;
import java.util.List;

/**
 * A floating window which has the ability of dragging.
 */
public abstract class DraggableFloatingWindow extends FloatingWindow {
    /**
     * Latest raw screen coordinates, refreshed by DragLayout.dispatchTouchEvent for every event
     * before interception or movement reads them.
     */
    private float rawX;
    private float rawY;
    /**
     * Finger position minus window origin at ACTION_DOWN; subtracting it from later raw
     * coordinates keeps the grabbed point under the finger.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Raw coordinates of the down event, compared with the current ones to decide whether travel
     * exceeds touchSlop.
     */
    private float downRawX;
    private float downRawY;

    /**
     * Distance in pixels the finger must move before the gesture is taken over as a drag.
     */
    private int touchSlop;
    /**
     * True from the first MOVE that reaches onTouchEvent until UP or CANCEL; decides whether end
     * callbacks and fling detection run.
     */
    private boolean dragging = false;
    /**
     * When false, no drag is intercepted and onTouchEvent consumes nothing, so taps go to child
     * views only.
     */
    private boolean touchEnabled = true;

    /**
     * Chooses in updateWindowPosition between calling setPosition and only writing params.x and
     * params.y.
     */
    private boolean animateMove = true;

    // Callbacks
    private DragCallback dragCallback;
    private DragListener dragListener;

    public DraggableFloatingWindow(Context context) {
        super(context);
        // Sets the hidden no-move-animation flag so repositioning during a drag is not animated by
        // the system.
        WindowUtils.disableMoveAnimation(params);
        // Scaled for screen density, so the slop is in pixels for this device.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // Hook called when a drag gesture is intercepted; does nothing.
    private void onDragIntercepted() {

    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setAnimateMove(boolean animateMove) {
        this.animateMove = animateMove;
    }

    public boolean isAnimateMove() {
        return animateMove;
    }

    /**
     * Root layout for draggable content; it records every touch in dispatchTouchEvent and steals
     * the gesture once it becomes a drag.
     */
    public class DragLayout extends FrameLayout {
        private TouchTracker tracker;

        public DragLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // A disabled layout rejects the event before any shared coordinate is updated.
            if (!isEnabled()) {
                return false;
            }

            int action = ev.getAction();
            rawX = ev.getRawX();
            rawY = ev.getRawY();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Example: window at x=200 and finger down at rawX=250 gives offsetX=50; a
                    // later move to rawX=400 places the window at x=350.
                    offsetX = rawX - params.x;
                    offsetY = rawY - params.y;
                    downRawX = rawX;
                    downRawY = rawY;
                    // Clearing here keeps a new gesture's fling velocity from mixing in samples
                    // from the previous one.
                    if (tracker != null) {
                        tracker.samples.clear();
                    }
                    if (dragListener != null) {
                        dragListener.onDragBegin();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // An UP without a drag never reaches the drag-end branch in onTouchEvent, so
                    // the listener's end is reported here; a real drag reports it there.
                    if (!dragging) {
                        if (dragListener != null) {
                            dragListener.onDragEnd();
                        }
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Example: slop 24, down at rawX=100, now at rawX=130 gives 30 > 24, so the
                    // gesture is intercepted and later events go to onTouchEvent. The UP case
                    // falls through to the default break when the threshold is not met.
                    if (touchEnabled && (Math.abs(downRawX - rawX) > touchSlop || Math.abs(downRawY - rawY) > touchSlop)) {
                        onDragIntercepted();
                        // If true, onTouchEvent will be called
                        return true;
                    }
                default:
                    break;
            }

            return super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // Returning false leaves the event unconsumed while touch is disabled.
            if (!touchEnabled) {
                return false;
            }

            // Created on the first handled event; until then dispatchTouchEvent has no samples to
            // clear.
            if (tracker == null) {
                tracker = new TouchTracker();
            }
            tracker.addEvent(ev);

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE handled here starts the drag; later MOVEs report onMove. Both
                    // callbacks run before updateWindowPosition, so they see params as they were
                    // before this move.
                    if (!dragging) {
                        dragging = true;
                        if (dragCallback != null) {
                            dragCallback.onMoveStart(params);
                        }
                    } else {
                        if (dragCallback != null) {
                            dragCallback.onMove(params);
                        }
                    }

                    updateWindowPosition();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a real drag reports move end, drag end and a fling; a plain tap ends
                    // silently here.
                    if (dragging) {
                        dragging = false;

                        if (dragCallback != null) {
                            dragCallback.onMoveEnd(params);
                        }

                        if (dragListener != null) {
                            dragListener.onDragEnd();
                        }

                        // Fling detection
                        if (tracker != null) {
                            // Unit 1 gives pixels per millisecond. Speeds above 3.0 in either
                            // direction are limited to 3.0.
                            tracker.computeVelocity(1, 3.0f);
                            Logger.info("DragFloatingWindow", "(" + tracker.getVelocityX() + ", " + tracker.getVelocityY() + ")");

                            if (dragCallback != null) {
                                dragCallback.onFling(tracker.getVelocityX(), tracker.getVelocityY());
                            }
                        }
                    }
                // UP and CANCEL fall through to this break.
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this layout.
            return true;
        }
    }

    /**
     * Places the window origin at the finger position minus the down offset, truncated to int.
     */
    private void updateWindowPosition() {
        int x = (int) (rawX - offsetX);
        int y = (int) (rawY - offsetY);
        if (animateMove) {
            setPosition(x, y);
        } else {
            // Without animateMove only the params fields are written; this method makes no further
            // call to apply them.
            params.x = x;
            params.y = y;
        }
    }

    public void moveTo(int x, int y) {
        setPosition(x, y);
    }

    /**
     * Integer division: x=10 and width=51 give a center of 10 + 25 = 35.
     */
    public int getCenterX() {
        return getX() + getWidth() / 2;
    }

    public int getCenterY() {
        return getY() + getHeight() / 2;
    }

    /**
     * Animates params.x over 300 ms with acceleration; WindowXUpdateListener applies each frame,
     * and XMoveEndListener restores clickability and calls the callback.
     */
    protected void animateToX(int x, MoveCallback callback) {

        ValueAnimator animator = ValueAnimator.ofInt(params.x, x);
        animator.setDuration(300);
        animator.addUpdateListener(new WindowXUpdateListener(this));
        animator.addListener(new XMoveEndListener(this, callback));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        // Clicks stay blocked until the end listener sets clickable back to true.
        contentView.setClickable(false);
    }

    protected void animateToY(int y, MoveCallback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(params.y, y);
        // Only the last interpolator set takes effect, so this run accelerates like animateToX.
        animator.setInterpolator(new DecelerateInterpolator(2));
        animator.setDuration(300);
        animator.addUpdateListener(new WindowYUpdateListener(this));
        animator.addListener(new YMoveEndListener(this, callback));
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        contentView.setClickable(false);
    }

    public void snapToEdge() {
        snapToEdgeWithCallback(null);
    }

    /**
     * Moves on one axis only: top goes to y=getInset(), bottom to getMaxY() - getHeight(), left to
     * x=getMargin(), right to getMaxX() - getWidth(). A null callback is allowed.
     */
    public void snapToEdgeWithCallback(MoveCallback callback) {
        getPadding();
        int nearestEdge = getNearestEdge();
        if (nearestEdge == 0 || nearestEdge == 3) {
            animateToY(nearestEdge == 0 ? getInset() : getMaxY() - getHeight(), callback);
        } else {
            animateToX(nearestEdge == 1 ? getMargin() : getMaxX() - getWidth(), callback);
        }
    }

    /**
     * Maps the nearest edge to degrees: top 90, left 0, right 180, bottom 270.
     */
    protected float getRotationAngle() {
        float angle = 0;
        switch (getNearestEdge()) {
            case 0:
                angle = 90;
                break;
            case 1:
                angle = 0;
                break;
            case 2:
                angle = 180;
                break;
            case 3:
                angle = 270;
                break;
        }
        return angle;
    }

    /**
     * Measured from the window's center, using the 0 top, 1 left, 2 right, 3 bottom codes of
     * WindowUtils.
     */
    public int getNearestEdge() {
        return WindowUtils.computeNearestEdge(context, getCenterX(), getCenterY());
    }

    /**
     * Gesture analyser, for fling action detection.
     */
    private class TouchTracker {
        /**
         * At most five samples, oldest first.
         */
        private List<TouchSample> samples = new LinkedList<TouchSample>();
        private float velocityX, velocityY;

        public class TouchSample {
            float rawX;
            float rawY;
            long time;

            public TouchSample(float rawX, float rawY, long time) {
                this.rawX = rawX;
                this.rawY = rawY;
                this.time = time;
            }
        }

        /**
         * A down event clears older samples; when five are already held the oldest is dropped
         * before appending, so the list never exceeds five.
         */
        public void addEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    samples.clear();
                    break;
            }
            // Keep 5 samples
            boolean trim = false;
            if (samples.size() == 5) {
                trim = true;
            }
            if (trim) {
                samples.remove(0);
            }
            samples.add(new TouchSample(ev.getRawX(), ev.getRawY(), ev.getEventTime()));
        }

        /**
         * Averages the speeds of up to four consecutive sample pairs. Example: x at 0, 10, 30, 60,
         * 100 and times 0, 10, 20, 30, 40 ms give 1, 2, 3 and 4 px/ms, averaging 2.5; with unit 1
         * and max 3 the result stays 2.5.
         */
        public void computeVelocity(int unit, float maxVelocity) {
            int sampleNum = 4;
            if (samples.size() < 5) {
                sampleNum = samples.size() - 1;
            }
            float[] speedX = new float[sampleNum];
            float sumX = 0;
            float[] speedY = new float[sampleNum];
            float sumY = 0;

            TouchSample fromSample, toSample;
            for (int i = 0; i < sampleNum; i++) {
                fromSample = samples.get(i);
                toSample = samples.get(i + 1);
                long time = toSample.time - fromSample.time;

                speedX[i] = (toSample.rawX - fromSample.rawX) / time;
                sumX += speedX[i];

                speedY[i] = (toSample.rawY - fromSample.rawY) / time;
                sumY += speedY[i];
            }

            // The average is scaled by unit and then clamped to the range from -maxVelocity to
            // maxVelocity.
            velocityX = sumX / sampleNum * unit;
            velocityX = Math.max(-maxVelocity, Math.min(maxVelocity, velocityX));

            velocityY = sumY / sampleNum * unit;
            velocityY = Math.max(-maxVelocity, Math.min(maxVelocity, velocityY));
        }

        public float getVelocityX() {
            return velocityX;
        }

        public float getVelocityY() {
            return velocityY;
        }
    }

    /**
     * Move callback
     */
    public interface MoveCallback {
        /**
         * Called once the snap animation ends, after clicks are re-enabled.
         */
        void onFinished();
    }

    /**
     * Support callbacks.
     */
    public interface DragCallback {
        /**
         * Velocities in pixels per millisecond, each clamped to ±3.
         */
        void onFling(float velocityX, float velocityY);

        void onMoveStart(WindowManager.LayoutParams params);

        void onMove(WindowManager.LayoutParams params);

        void onMoveEnd(WindowManager.LayoutParams params);
    }

    /**
     * onDragBegin fires on every down; onDragEnd fires on the UP of both taps and drags.
     */
    public interface DragListener {
        void onDragBegin();

        void onDragEnd();
    }
}
