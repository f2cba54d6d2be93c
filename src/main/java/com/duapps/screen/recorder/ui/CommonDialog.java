/*
 * A full-screen dialog that is added straight to the WindowManager as its own overlay window
 * instead of being hosted by an Activity. The constructor builds match-parent, dim-behind window
 * params using the type from FloatingWindow.getWindowType, inflates the dialog layout into itself
 * and caches its child views. Callers then set the title, message, custom view and listeners, and
 * call show(). show() and dismiss() both check the showing flag, so repeated calls add or remove
 * the window only once, and cancel() runs the cancel listener before dismissing. A receiver for
 * the system close-dialogs broadcast is registered on attach and unregistered on detach.
 */
package com.duapps.screen.recorder.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

public class CommonDialog extends FrameLayout {

    private static final String TAG = CommonDialog.class.getSimpleName();
    private final WindowManager windowManager;
    private WindowManager.LayoutParams params;
    /**
     * True from the moment show() starts adding the view until dismiss() starts removing it; both
     * methods check it so each add or remove happens once per cycle.
     */
    private boolean showing = false;

    private TextView titleView;
    private TextView messageView;
    private View buttonPanel;
    private View quickActionLine;
    private TextView posButton;
    private TextView negButton;
    private OnCancelListener cancelListener;
    /**
     * When true, a back key event and any touch down that reaches this root view both cancel the
     * dialog.
     */
    boolean canceledOnTouchOutside;
    private int buttonMargin = 0;
    private View titlePanel;
    private FrameLayout contentPanel;
    private OnCloseListener closeListener;
    private OnDismissListener dismissListener;
    private View closeButton;

    public CommonDialog(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        initWindowParams();
        setFocusable(true);
        // Inflation must come before initViews, because every findViewById there searches the
        // children this call adds.
        setContentView(R.layout.durec_dialog);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        titlePanel = findViewById(R.id.title_panel);
        closeButton = findViewById(R.id.dialog_close);
        messageView = (TextView) findViewById(R.id.message);
        contentPanel = (FrameLayout) findViewById(R.id.content_panel);
        posButton = (TextView) findViewById(R.id.pos_btn);
        negButton = (TextView) findViewById(R.id.neg_btn);
        buttonPanel = findViewById(R.id.btn_panel);
        quickActionLine = findViewById(R.id.briromex_quickaction_line);
        // The cast requires the positive button's parent in the dialog layout to be a
        // LinearLayout; any other parent type throws ClassCastException here.
        buttonMargin = ((LinearLayout.LayoutParams) posButton.getLayoutParams()).leftMargin;
    }

    /**
     * Height cap copied into each ContentWrapper when setView creates it, so changing it
     * afterwards does not affect wrappers already added.
     */
    private int maxHeight = 30000;

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    private void initWindowParams() {
        int type = FloatingWindow.getWindowType(getContext());
        // MATCH_PARENT on both axes makes this root cover the whole screen, so any touch not
        // consumed by a child view lands in onTouchEvent. FLAG_DIM_BEHIND with dimAmount 0.5
        // darkens whatever lies beneath.
        params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                PixelFormat.RGBA_8888);
        params.dimAmount = 0.5f;
        params.windowAnimations = R.style.durec_common_dialog_anim;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return params;
    }

    /**
     * Listens for the close-system-dialogs broadcast and is registered only while the view is
     * attached to a window.
     */
    private BroadcastReceiver homeKeyReceiver = new HomeKeyReceiver(this);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerHomeKeyReceiver();
    }

    /**
     * register home key receiver
     */
    private void registerHomeKeyReceiver() {
        // The system sends CLOSE_SYSTEM_DIALOGS when, for example, the home or recents key is
        // pressed.
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        getContext().registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * unregister home key receiver
     */
    private void unregisterHomeKeyReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged so that detaching continues.
        try {
            getContext().unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            Logger.info(TAG, "unregisterHomeKeyReceiver error:" + e.getMessage());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterHomeKeyReceiver();
    }

    /**
     * Changes the view that appears in the dialog box
     *
     * @param layoutResID The layout resource identifier of the view
     *                    that appears in the dialog box
     */
    private void setContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as the root attaches the inflated layout as its children, so the
        // dialog view itself is what show() hands to the window manager.
        inflater.inflate(layoutResID, this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // The back key shares the outside-touch flag: it cancels only when canceledOnTouchOutside
        // is true, and otherwise it is dispatched normally.
        if (canceledOnTouchOutside && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            cancel();
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true in every case, so touches that fall through the child views are consumed
        // here and never reach the windows underneath; only ACTION_DOWN triggers a cancel.
        if (canceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        return true;
    }

    /**
     * The flag is set before addView and reset if addView throws, so a later show() can try again.
     */
    public synchronized void show() {
        if (!showing) {
            showing = true;
            try {
                windowManager.addView(this, params);
            } catch (Exception e) {
                showing = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared before removeView, and the dismiss listener runs only if removeView
     * returns normally.
     */
    public void dismiss() {
        if (showing) {
            showing = false;
            try {
                windowManager.removeView(this);
                if (dismissListener != null) {
                    dismissListener.onDismiss(this);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The listener runs before the window is removed, and it runs even when the dialog is not
     * showing; in that case dismiss() then does nothing.
     */
    public void cancel() {
        if (cancelListener != null) {
            cancelListener.onCancel(this);
        }
        dismiss();
    }

    public void setMessage(int resid) {
        setMessage(getContext().getString(resid));
    }

    /**
     * A null message hides the message view; any non-null string, including an empty one, makes it
     * visible.
     */
    public void setMessage(String message) {
        if (message == null) {
            messageView.setVisibility(GONE);
        } else {
            if (messageView.getVisibility() != VISIBLE) {
                messageView.setVisibility(VISIBLE);
            }
            messageView.setText(message);
        }
    }

    /**
     * A null title hides the whole title panel; a non-null title shows the panel, the title text
     * and the quickActionLine view.
     */
    public void setTitle(String title) {
        if (title == null) {
            titlePanel.setVisibility(GONE);
        } else {
            if (titlePanel.getVisibility() != VISIBLE) {
                titlePanel.setVisibility(VISIBLE);
            }
            titleView.setVisibility(VISIBLE);
            quickActionLine.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Custom content hides the message view; each call adds another wrapper to contentPanel
     * without removing earlier ones, and a null view is ignored.
     */
    public void setView(View v) {
        if (v != null) {
            messageView.setVisibility(GONE);
            ContentWrapper wrapper = new ContentWrapper(v);
            wrapper.setMaxHeight(maxHeight);
            contentPanel.addView(wrapper);
        }
    }

    public void setCanceledOnTouchOutside(boolean canceled) {
        canceledOnTouchOutside = canceled;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * The default CloseClickListener is attached only when no OnCloseListener has been set yet;
     * hiding the button leaves any existing click listener in place.
     */
    public void setCloseVisibility(boolean isVisible) {
        if (isVisible) {
            closeButton.setVisibility(VISIBLE);
            if (closeListener == null) {
                closeButton.setOnClickListener(new CloseClickListener(this));
            }
        } else {
            closeButton.setVisibility(GONE);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnCancelListener {
        void onCancel(CommonDialog dialog);
    }

    /**
     * callback after the dialog is removed from the window
     */
    public interface OnDismissListener {
        void onDismiss(CommonDialog dialog);
    }

    public interface OnCloseListener {

    }

    /**
     * Caps the height of a custom view. With a nonzero maxHeight, the parent's height spec is
     * replaced by AT_MOST maxHeight, so with a cap of 600 the child may measure anything up to 600
     * px. A zero cap keeps the parent's spec.
     */
    class ContentWrapper extends FrameLayout {

        private int maxHeight;

        public ContentWrapper(View v) {
            super(v.getContext());
            addView(v);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (maxHeight != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }
    }

}
