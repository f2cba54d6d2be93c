/*
 * Turns each animated value into a face position by blending the rest offsets with one pose of the
 * active frame set. It posts the result to the face view's queue, so the move runs on the UI
 * thread.
 */
package com.duapps.gifmaker.autoemoji.view;

import android.animation.ValueAnimator;

class WaitingUpdater implements ValueAnimator.AnimatorUpdateListener {
    final WaitingAnimationView owner;

    WaitingUpdater(WaitingAnimationView iview) {
        owner = iview;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator process) {
        final float curSeekPos = (Float) process.getAnimatedValue();
        final float[] toXY;
        float seekPos;  //正值朝第一个姿势移动，负值朝第二个姿势移动
        if (curSeekPos >= 0) {
            seekPos = curSeekPos;
            toXY    = owner.activeFrames[0];
        } else {
            seekPos = -curSeekPos;
            toXY    = owner.activeFrames[1];
        }

        //从静止位置按seekPos向toXY插值
        final float offsetX = (1 - seekPos) * WaitingAnimationView.restOffsets[0] + toXY[0] * seekPos;
        // Example: value 0.5 with poseSetA gives x = 0.5·0.35 + 0.5·0.41 = 0.38 and y ≈ 0.5·0.2 +
        // 0.5·0.127 ≈ 0.164.
        final float offsetY = toXY[1] * seekPos + (1 - seekPos) * WaitingAnimationView.restOffsets[1];

        owner.faceView.post(new WaitingFrameRunnable(this, offsetX, offsetY));
    }
}
