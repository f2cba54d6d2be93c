/*
 * Shows a circle near the bottom of the screen and tracks whether a moving floating window is
 * docked on it. After show(controller), each onWindowMoved call hit-tests the window: deep overlap
 * snaps it onto the circle with a vibration, full separation releases it, and otherwise the circle
 * drifts slightly toward it. runWhenIdle acts on release once the snap animation ends. The helper
 * classes in this package share its package-private fields.
 */
package com.duapps.screen.recorder.main.recorder.closefloat;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.duapps.screen.recorder.main.recorder.floating.DraggableFloatingWindow;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duapps.screen.recorder.ui.FloatingWindow;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.ArrayList;

public class FloatCloseWindow extends FloatingWindow {

    private static FloatCloseWindow instance;
    /**
     * 关闭按钮的偏移
     */
    private int offsetX;
    private int offsetY;
    private ValueAnimator animator;

    /**
     * From checkIntersect: no overlap with the circle's bounds, overlap with only its outer band,
     * or overlap reaching its inset inner area.
     */
    public enum IntersectResult {
        INTERSECT_ENOUGH,
        INTERSECT,
        NO_INTERSECT
    }

    View closeCircle;
    DraggableFloatingWindow controller;

    /**
     * While any key remains, dismiss only animates the circle out and keeps the window attached.
     */
    private ArrayList<String> tags = new ArrayList<>();

    private FloatCloseWindow(Context context) {
        super(context);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        int h = WindowUtils.getScreenHeight(this.context);
        setHeight(h / 3);
        this.params.gravity = Gravity.BOTTOM;
        // Touches fall through to windows below, and docking is decided by geometry in
        // checkIntersect.
        this.params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        setContentView(createCloseView());
    }

    public static FloatCloseWindow getInstance(Context context) {
        if (instance == null) {
            instance = new FloatCloseWindow(context);
        }
        return instance;
    }

    @Override
    protected String getName() {
        return "关闭按钮悬浮框";
    }

    private View createCloseView() {
        FrameLayout closeCircle = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.durec_float_window_close_view, null);
        this.closeCircle = closeCircle.findViewById(R.id.durec_close_circle);
        return closeCircle;
    }

    private IntersectResult checkIntersect(WindowManager.LayoutParams params) {
        // A hidden circle, or one disabled during its entry animation, gives no overlap.
        if (!closeCircle.isShown() || !closeCircle.isEnabled()) {
            return IntersectResult.NO_INTERSECT;
        }
        Rect floatingRect = new Rect(params.x, params.y, params.x + params.width,
                params.y + params.height);
        int[] loc = new int[2];
        closeCircle.getLocationOnScreen(loc);
        int space = context.getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_space);
        int width = closeCircle.getWidth();
        int height = closeCircle.getHeight();
        int x = loc[0];
        int y = loc[1];
        Rect controlRect = new Rect(x, y, x + width, y + height);
        // For example, a 120 px circle at (480, 1700) with space 20 gives an inner rect from (500,
        // 1720) to (580, 1800).
        Rect targetRect = new Rect(x + space, y + space, x + width - space, y + height - space);
        // intersect shrinks controlRect to the overlap, but only its boolean is used, and
        // targetRect is tested unmodified.
        boolean intersect = controlRect.intersect(floatingRect);
        if (!intersect) {
            return IntersectResult.NO_INTERSECT;
        } else if (!targetRect.intersect(floatingRect)) {
            return IntersectResult.INTERSECT;
        } else {
            return IntersectResult.INTERSECT_ENOUGH;
        }
    }

    // 添加窗口，但保持内容不可见
    public void createDefaultParams() {
        show();
        contentView.setVisibility(View.INVISIBLE);
    }

    // 显示关闭按钮
    public void show(DraggableFloatingWindow controller) {
        this.controller = controller;
        show();
        contentView.setVisibility(View.VISIBLE);
        // 显示动画
        int translateY = computeTargetY();
        int translateX = offsetX;
        // Stays disabled until EnableCloseRunnable runs after the 200 ms entry, so no docking
        // happens while the circle moves in.
        closeCircle.setEnabled(false);
        closeCircle.animate()
                .alpha(1f)
                .translationY(translateY)
                .translationX(translateX)
                .setDuration(200)
                .withEndAction(new EnableCloseRunnable(this))
                .start();
    }

    /**
     * 设置关闭按钮的偏移
     */
    private void moveTo(Point center) {
        setOffset(center.x, center.y);
    }

    private void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        closeCircle.setTranslationX(x);
        // offsetY must be stored first, since computeTargetY reads it.
        closeCircle.setTranslationY(computeTargetY());
    }

    // 结束动画
    public void animateOut() {
        closeCircle.animate()
                .alpha(0f)
                .translationY(closeCircle.getHeight())
                .withEndAction(new HideCloseRunnable(this))
                .setDuration(200)
                .start();
    }

    private int computeTargetY() {
        // For example, getHeight() 640, circle height 120, offsetY -30 and margin 38 give -640 +
        // 120 - 30 + 38 = -512.
        int offset = -getHeight() + closeCircle.getHeight() + offsetY;
        offset += getMargin2();
        return offset;
    }

    public Point getLocation() {
        return WindowUtils.getViewCenter(closeCircle);
    }

    public void addTag(String tag) {
        if (!tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public void removeTag(String tag) {
        tags.remove(tag);
    }

    @Override
    public void dismiss() {
        // With no tags the window is removed and the singleton cleared, so the next getInstance
        // builds a new one.
        if (tags.size() == 0) {
            super.dismiss();
            instance = null;
        } else {
            animateOut();
        }
    }

    public void onWindowMoved(WindowManager.LayoutParams params) {
        if (controller == null) {
            return;
        }

        IntersectResult result = checkIntersect(params);
        boolean intersectEnough = result == IntersectResult.INTERSECT_ENOUGH;
        boolean noIntersect = result == IntersectResult.NO_INTERSECT;

        // Undocks only on full separation and docks only on inner overlap, while an outer-band
        // INTERSECT keeps the current state, so it does not flicker at the edge.
        if (docked && noIntersect) {
            controller.setAnimateMove(true);
            if (animator != null) {
                // Animator calls onAnimationEnd after cancel, so AnimEndListener still runs any
                // pending action here.
                animator.cancel();
            }
            docked = !docked;
        } else if (!docked && intersectEnough) {
            controller.setAnimateMove(false);
            snapToEdge();
            WindowUtils.vibrate(context);
            docked = !docked;
        }

        if (controller.isAnimateMove()) {
            Point center = computeSnapPoint(params);
            moveTo(center);
        }
    }

    // 由于动画可能没播完，所以提供一个方式让调用方在动画结束的时候再回调
    public void runWhenIdle(Runnable action, Runnable cancel) {
        if (controller == null) {
            return;
        }

        if (isDocked()) {
            if (animationFinished) {
                action.run();
            } else {
                // Run by AnimEndListener when the snap ends, and a second call before then
                // replaces it.
                pendingAction = action;
            }
        } else {
            // When not docked, cancel runs at once, after the exit animation has started.
            animateOut();

            if (cancel != null) {
                cancel.run();
            }
        }
    }

    Runnable pendingAction;
    boolean animationFinished;

    /**
     * Takes 4% of the window's x and y offset from the screen center, truncated toward zero; for
     * example, 1080×1920 with x 1000 and y 200 gives (18, -30).
     */
    private Point computeSnapPoint(WindowManager.LayoutParams params) {
        int screenWidth = WindowUtils.getScreenWidth(context);
        int screenHeight = WindowUtils.getScreenHeight(context);
        int diffX = (int) ((params.x - screenWidth / 2f) * 0.04f);
        int diffY = (int) ((params.y - screenHeight /2f) * 0.04f );

        return new Point(diffX, diffY);
    }

    private int getMargin2() {
        // For example, 1920 / 2 = 960 with integer division first, times 0.04 = 38.4, truncated to
        // 38.
        return (int) (WindowUtils.getScreenHeight(context) / 2 * 0.04f);
    }

    private void snapToEdge() {
        Point p1 = getLocation();
        // Gives the top-left that puts the controller's center on getLocation(); a point (540,
        // 1700) and a 100×100 controller give (490, 1650).
        int diffX = p1.x - controller.getWidth() / 2;
        int diffY = p1.y - controller.getHeight() / 2;
        int toX = controller.getX();
        int toY = controller.getY();
        animateTo(new Point(toX, toY), new Point(diffX, diffY));
    }

    private void animateTo(Point from, Point to) {
        animator = ValueAnimator.ofObject(new PointEvaluator(this), from, to);
        animator.addUpdateListener(new PointUpdateListener(this));
        AnimatorListenerAdapter listenerAdapter = new AnimEndListener(this);
        animator.addListener(listenerAdapter);
        animator.setInterpolator(new OvershootInterpolator());
        animator.setDuration(100);
        animator.start();
        // Set back to true by AnimEndListener, and until then runWhenIdle queues its action
        // instead of running it.
        animationFinished = false;
    }

    public boolean isDocked() {
        return docked;
    }

    boolean docked = false;
}
