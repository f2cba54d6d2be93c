/*
 * A FrameLayout that inflates a layout holding a face view and bounces it with an endlessly
 * repeating 2-second ValueAnimator. WaitingInterpolator turns each run's progress into a signed
 * value. WaitingUpdater moves toward activeFrames[0] for positive values and toward
 * activeFrames[1] for negative ones, blending with restOffsets. Positions are fractions of the
 * size stored by onSizeChanged. The helper classes read the package-private fields faceView,
 * viewWidth, viewHeight and activeFrames directly.
 */
package com.duapps.gifmaker.autoemoji.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 等待时显示的表情跳动动画视图
 */
public class WaitingAnimationView extends FrameLayout {
    //静止时脸部的位置（相对控件宽高的比例）
    static final float[] restOffsets = {0.35f, 0.20f};
    private static final float[] poseUpA = {0.41f, 0.12727273f};
    private static final float[] poseUpB = {0.29f, 3f / 11};
    /**
     * On screen y grows downward, so upA (x 0.41, y ≈0.127) sits up and right of rest, and upB (x
     * 0.29, y ≈0.273) sits down and left.
     */
    static final float poseSetA[][] = {poseUpA, poseUpB};
    private static final float[] poseDownA = {0.41f, 3f / 11};
    private static final float[] poseDownB = {0.29f, 0.12727273f};
    /**
     * Same x values as poseSetA with the y values swapped: right-down, then left-up.
     */
    static final float poseSetB[][] = {poseDownA, poseDownB};
    float activeFrames[][] = poseSetA;  //当前动画动作，默认是 upA-> upB

    private ValueAnimator animator;  //负责播放关键帧的动画器
    View faceView;

    /**
     * Zero until the first size change, so frames before that place the face at 0, 0.
     */
    int viewWidth, viewHeight;  //这个控件的大小（px）

    public WaitingAnimationView(Context context) {
        this(context, null);
    }

    public WaitingAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitingAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.dugif_waiting_send_view_layout, this);
        faceView = findViewById(R.id.face_content);

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(2000);
        animator.setInterpolator(new WaitingInterpolator(this));
        animator.addListener(new WaitingListener(this));
        animator.addUpdateListener(new WaitingUpdater(this));
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        // end() jumps to progress 1, which the interpolator maps to 0, so the last update leaves
        // the face at rest.
        animator.end();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth  = w;
        viewHeight = h;

        // For example, a height of 200 px puts the face's y at 40 px; x is left as laid out.
        faceView.setY(restOffsets[1] * viewHeight);
    }
}
