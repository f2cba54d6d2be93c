/*
 * Gives the updater a signed value in [-1, 1]: progress 0.1875 maps to 1, 0.5625 maps to -1, and
 * anything past 0.75 maps to 0.
 */
package com.duapps.gifmaker.autoemoji.view;

import android.view.animation.Interpolator;

class WaitingInterpolator implements Interpolator {

    // 前3/4的时间内按正弦曲线完整往返一次，之后停在原位
    @Override
    public float getInterpolation(float v) {
        double end = 3f / (1 + 3f);
        return v <= end ? (float) Math.sin(v / end * 2 * Math.PI) : 0.0f;
    }

    final WaitingAnimationView owner;

    WaitingInterpolator(WaitingAnimationView iview) {
        owner = iview; //内部类WaitingInterpolator类的外部类的this成员
    }
}
