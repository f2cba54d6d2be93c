/*
 * Small pop-up text hint that shows a string resource and hides itself after a delay by posting a
 * HideRunnable on its own queue. hide() posts the same runnable with zero delay, so hiding still
 * happens asynchronously.
 */
package com.duapps.gifmaker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

public class GeneralPopUpHint extends FrameLayout {
    private TextView textContent;

    public GeneralPopUpHint(Context context) {
        this(context, null);
    }

    public GeneralPopUpHint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;

    public GeneralPopUpHint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.view_general_pop_up_hint, this);
        textContent = (TextView) findViewById(R.id.text_content);
    }

    /**
     * content is a string resource id; delay is in milliseconds.
     */
    public void show(int content, long delay) {
        setVisibility(VISIBLE);
        textContent.setText(content);
        hideDelayed(delay);
    }

    public void hide() {
        hideDelayed(0);
    }

    private void hideDelayed(long delay) {
        // Each call posts its own runnable without removing earlier ones.
        postDelayed(new HideRunnable(this), delay);
    }
}
