/*
 * Top navigation bar that inflates its own layout of back button, title and right-hand button, and
 * exposes setters to show or hide each part. Setting a click listener or a title also makes that
 * part visible, so callers need not call the matching show method first.
 */
package com.duapps.gifmaker.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

/**
 * 页面正上方的导航栏。
 */
public class DuActionBar extends LinearLayout {
    public DuActionBar(Context context) {
        super(context);
        initViews();
    }

    public DuActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DuActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout as children. The three ids must be
        // present in it, because every setter below uses the fields filled here.
        LayoutInflater.from(getContext()).inflate(R.layout.du_layout_action_bar, this);
        backButton = (ImageButton) findViewById(R.id.actionbar_back);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        settingsButton = (ImageButton) findViewById(R.id.actionbar_settings);
    }

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton settingsButton;

    public void setShowBack(boolean show) {
        // GONE rather than INVISIBLE, so a hidden part takes no space in the bar.
        backButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowTitle(boolean show) {
        titleView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowSettings(boolean show) {
        settingsButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * The right-hand button is the settings view; registering a listener on it also shows it.
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {
        setShowSettings(true);
        settingsButton.setOnClickListener(listener);
    }


    public void setOnBackClickListener(OnClickListener listener) {
        setShowBack(true);
        backButton.setOnClickListener(listener);
    }

    public void setTitle(int titleId) {
        setShowTitle(true);
        titleView.setText(titleId);
    }

    /**
     * Changes only the icon; visibility stays as it was.
     */
    public void setRightButtonIcon(int resId) {
        settingsButton.setImageResource(resId);
    }
}
