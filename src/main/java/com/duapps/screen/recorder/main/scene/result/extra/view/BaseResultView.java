/*
 * Base FrameLayout for panels placed in the result dialog's extra area. Subclasses supply content
 * through setContentView, and both variants remove existing children first so earlier content is
 * replaced. The handled listener is only stored.
 */
package com.duapps.screen.recorder.main.scene.result.extra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 结果展示窗口，在此基础创建需要展示的录屏结果窗口
 */
public abstract class BaseResultView extends FrameLayout {
    protected View contentView;
    private OnHandledListener handledListener;


    public BaseResultView(Context context) {
        super(context);
    }

    public BaseResultView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public BaseResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentView(int layoutId) {
        removeAllViews();
        // View.inflate attaches the layout to this view and returns this view, so contentView
        // becomes this view and not the layout's root.
        contentView = inflate(getContext(), layoutId, this);
    }

    public void setContentView(View contentView) {
        removeAllViews();
        if (contentView != null) {
            addView(contentView);
        }
        // A null view clears the children and leaves contentView null.
        this.contentView = contentView;
    }

    public void setOnHandledListener(OnHandledListener onHandledListener) {
        this.handledListener = onHandledListener;
    }

    public interface OnHandledListener {

    }
}
