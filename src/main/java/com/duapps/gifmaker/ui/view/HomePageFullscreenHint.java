/*
 * Full-screen first-run guide with a rope, a hint card, a start button and a skip button over a
 * black backdrop whose alpha changes. prepareAnimators must run first: it parks the rope 640dp up,
 * hides the start button and builds both animators. animateOut drops the rope in while the
 * backdrop darkens, then fades the start button in. fadeOutStartButton fades the button out,
 * raises the rope, clears the backdrop and hides the whole view. Taps on the card or start button,
 * and on skip, go to the OnActionListener.
 */
package com.duapps.gifmaker.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.duapps.gifmaker.util.ViewUtils;
import com.duappsi.gif.emoji.gifmaster.R;

public class HomePageFullscreenHint extends FrameLayout {
    final View startButton;// 开始按钮
    private final View hintCard;// 提示卡片
    private final View skipButton;// 跳过按钮

    final View rope;// 绳子

    final ColorDrawable background;// 背景渐变颜色变换使用

    public HomePageFullscreenHint(Context context) {
        this(context, null);
    }

    public HomePageFullscreenHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomePageFullscreenHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_home_page_fullscreen_hint, this);
        // A click listener, even an empty one, makes the backdrop consume taps so they do not
        // reach views underneath.
        setOnClickListener(new NoOpClickListener(this));

        // One listener serves both the start button and the hint card and tells them apart by view
        // id.
        ActionClickListener actionClickListener = new ActionClickListener(this);
        startButton = findViewById(R.id.start_btn);
        startButton.setOnClickListener(actionClickListener);

        hintCard = findViewById(R.id.hint_card);
        hintCard.setOnClickListener(actionClickListener);

        skipButton = findViewById(R.id.skip_btn);
        skipButton.setOnClickListener(new SkipClickListener(this));

        rope = findViewById(R.id.rope);

        background = new ColorDrawable();
        // Opaque black. The frame runnables change only its alpha, between 0 and 153.
        background.setColor(0xff000000);
    }

    private ValueAnimator hideAnimator;

    public void prepareAnimators() {
        // 绳子移动到界面外面
        ViewUtils.setVerticalOffset(rope, -ViewUtils.dpToPx(640.0F));
        // Kept GONE until the rope has dropped; FadeInRunnable shows it.
        startButton.setVisibility(GONE);

        // Runs from 1 to 0. At 1 the rope sits 640dp up and the backdrop is clear; at 0 the rope
        // is in place and the backdrop alpha is 153.
        hideAnimator = ValueAnimator.ofFloat(1, 0);
        hideAnimator.setDuration(400);
        hideAnimator.setRepeatCount(0);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.removeAllUpdateListeners();
        hideAnimator.removeAllListeners();

        // Runs from 0 to 1, reversing the drop: the rope rises out of view and the backdrop clears
        // over 200ms.
        showAnimator = ValueAnimator.ofFloat(0, 1);
        showAnimator.setDuration(200);
        showAnimator.setRepeatCount(0);
        showAnimator.setInterpolator(new AccelerateInterpolator());
        showAnimator.removeAllUpdateListeners();
        showAnimator.removeAllListeners();
    }

    /**
     * 将绳子移入视野
     */
    public void animateOut(final Runnable endAction) {
        setVisibility(VISIBLE);
        skipButton.setVisibility(VISIBLE);
        // Listeners are added to the animator built by prepareAnimators, so that method must have
        // run before this one.
        hideAnimator.addUpdateListener(new RopeUpdateListener(this));
        hideAnimator.addListener(new RopeAnimatorListener(this, endAction));
        hideAnimator.start();
    }

    public void runAfterDelay(Runnable runnable) {
        // Posting on the hint card runs the task on the UI thread after 100ms.
        hintCard.postDelayed(runnable, 100);
    }

    ValueAnimator showAnimator;

    public void fadeOutStartButton(final Runnable endAction) {
        // A 50ms fade to transparent. StartButtonFadeListener then sets the button GONE and starts
        // showAnimator, whose listeners are attached below.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(50);
        alphaAnimation.setRepeatCount(0);
        skipButton.setVisibility(GONE);
        startButton.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new StartButtonFadeListener(this));

        // showAnimator is not started here; it starts only when the button fade ends.
        showAnimator.addUpdateListener(new ShowUpdateListener(this));
        showAnimator.addListener(new ShowAnimatorListener(this, endAction));
    }

    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
    }

    /**
     * Package-visible so the click listeners can read it. It may be null, and they check for that.
     */
    OnActionListener actionListener;

    public interface OnActionListener {
        /**
         * 点击开始按钮或提示卡片时回调
         */
        void onStart();

        /**
         * 点击跳过按钮时回调
         */
        void onSkip();
    }
}
