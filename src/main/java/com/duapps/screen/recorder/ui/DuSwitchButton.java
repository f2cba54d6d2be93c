/*
 * Custom toggle made of a track and a thumb that slides along it. The checked flag holds the
 * state. A toggle cancels any running slide, animates the thumb's translation and, when asked,
 * notifies the listener. The slide distance is known only after layout, so a checked state set
 * earlier is applied in onLayout by placing the thumb at the far end.
 */
package com.duapps.screen.recorder.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duappsi.gif.emoji.gifmaster.R;

public class DuSwitchButton extends FrameLayout implements View.OnClickListener {
    private View trackView;
    private View thumbView;

    private boolean checked = false;
    private float thumbTravel;
    private OnCheckedChangeListener listener;
    private ObjectAnimator animator;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public DuSwitchButton(Context context) {
        this(context, null);
    }

    public DuSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DuSwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflating with no parent drops the root's layout_ attributes, so addView gives it
        // FrameLayout's default params.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.durec_switch_btn_layout, null);
        trackView = root.findViewById(R.id.durec_switch_track);
        thumbView = root.findViewById(R.id.durec_switch_thumb);
        // Both the thumb and the whole view toggle the state on click.
        thumbView.setOnClickListener(this);
        setOnClickListener(this);

        addView(root);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Travel is the view width minus the thumb width, for example 100 - 40 = 60 px.
        thumbTravel = getWidth() - thumbView.getWidth();
        if (thumbTravel != 0 && checked) {
            thumbView.setTranslationX(thumbTravel);
            setSwitchResource(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (isEnabled()) {
            setCheckedWithNotify(!checked, true);
        }
    }

    public void setCheckedWithNotify(boolean checked, boolean notify) {
        // The same state returns early, with no animation and no callback.
        if (this.checked == checked) {
            return;
        }

        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        animateThumb(checked);

        if (notify && listener != null) {
            // The flag still holds the old state here, so !this.checked is the new state.
            // getCheckStatus called from the listener still returns the old one.
            listener.onCheckedChanged(!this.checked);
        }
        this.checked = checked;
    }

    /**
     * If manually change the checked status, use this method.
     */
    public void setChecked(boolean checked) {
        setCheckedWithNotify(checked, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        thumbView.setEnabled(enabled);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        thumbView.setClickable(clickable);
    }

    public boolean getCheckStatus() {
        return checked;
    }

    private void animateThumb(final boolean checked) {
        // Before the first layout the travel is zero and no animation runs; onLayout then places a
        // checked thumb directly.
        if (thumbTravel == 0) {
            return;
        }
        float travel = checked ? thumbTravel : 0;
        animator = ObjectAnimator.ofFloat(thumbView, View.TRANSLATION_X, travel);
        animator.setDuration(250);
        animator.addListener(new SwitchAnimatorListener(this, checked));
        animator.start();
    }

    final void setSwitchResource(boolean checked) {
        trackView.setBackgroundResource(checked ? R.drawable.durec_switch_btn_track_checked
                : R.drawable.durec_switch_btn_track_normal);
        thumbView.setBackgroundResource(checked ? R.drawable.durec_switch_btn_thumb_checked
                : R.drawable.durec_switch_btn_thumb_normal);
    }
}
