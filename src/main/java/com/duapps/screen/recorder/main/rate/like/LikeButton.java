package com.duapps.screen.recorder.main.rate.like;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.duappsi.gif.emoji.gifmaster.R;

/**
 * A star that can be liked. Liking shows the lit icon with a pop; a tap toggles the state and tells
 * the listener.
 */
public class LikeButton extends ImageView implements View.OnClickListener {
    private boolean liked;
    private OnLikeListener likeListener;

    public interface OnLikeListener {
        void liked(LikeButton likeButton);

        void unLiked(LikeButton likeButton);
    }

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.durec_rate_star_off);
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        if (this.liked == liked) {
            return;
        }
        this.liked = liked;
        setImageResource(liked ? R.drawable.durec_rate_star_on : R.drawable.durec_rate_star_off);
        if (liked) {
            animate(this);
        }
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
    }

    private static void animate(View star) {
        // The star grows from 20% to full size and overshoots a little.
        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(star, View.SCALE_X, 0.2f, 1f),
                ObjectAnimator.ofFloat(star, View.SCALE_Y, 0.2f, 1f));
        pop.setDuration(350);
        pop.setInterpolator(new OvershootInterpolator(4f));
        pop.start();
    }
}
