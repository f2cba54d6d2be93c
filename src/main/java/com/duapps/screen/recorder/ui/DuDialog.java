/*
 * Dialog built on a fixed layout with a title panel, message text, a content panel for a custom
 * view, positive and negative text buttons and a close icon. The setters toggle these parts and
 * keep two layout details consistent. The positive button has a left margin only while the
 * negative button is shown, and the content's top margin drops to zero when the title is hidden
 * but the close icon is shown. Button clicks go to PositiveClickListener and
 * NegativeClickListener, and the close icon cancels the dialog. Builder collects settings and
 * applies them in create in an order that lets a maximum content height reach the custom view.
 */
package com.duapps.screen.recorder.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

public class DuDialog extends Dialog {
    private static final String TAG = DuDialog.class.getSimpleName();

    private View container;
    private TextView titleView;
    private View titlePanel;
    private final View dividerLine;
    private TextView messageView;
    private FrameLayout contentPanel;

    protected TextView positiveButton;
    protected TextView negativeButton;
    private View buttonPanel;
    private ImageView closeButton;
    /**
     * The button left margin and the content top margin are captured from the inflated layout in
     * the constructor so they can be restored after being zeroed.
     */
    private int posButtonMarginLeft = 0;
    private int contentMarginTop = 0;
    /**
     * Cap applied to each custom view's wrapper when it is added; changing it after setCustomView
     * does not reach views already added.
     */
    private int maxContentHeight = 30000;

    public DuDialog(Context context) {
        super(context, R.style.DurecTheme_CustomDialog);
        setContentView(R.layout.durec_dialog);
        // Touching outside does not cancel by default; Builder.create turns this on only for
        // cancelable dialogs.
        setCanceledOnTouchOutside(false);
        container = findViewById(R.id.container);
        titleView = (TextView) findViewById(R.id.title);
        titlePanel = findViewById(R.id.title_panel);
        dividerLine = findViewById(R.id.briromex_quickaction_line);
        messageView = (TextView) findViewById(R.id.message);
        contentPanel = (FrameLayout) findViewById(R.id.content_panel);
        positiveButton = (TextView) findViewById(R.id.pos_btn);
        negativeButton = (TextView) findViewById(R.id.neg_btn);
        buttonPanel = findViewById(R.id.btn_panel);
        closeButton = (ImageView) findViewById(R.id.dialog_close);
        closeButton.setOnClickListener(new CloseClickListener(this));
        // These casts require both views to sit inside LinearLayouts in the layout file.
        posButtonMarginLeft = ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin;
        contentMarginTop = ((LinearLayout.LayoutParams) contentPanel.getLayoutParams()).topMargin;
    }

    public void setMessage(String msg) {
        // Null hides the message line; any other string shows it.
        if (msg == null) {
            messageView.setVisibility(View.GONE);
            return;
        }
        if (messageView.getVisibility() != View.VISIBLE) {
            messageView.setVisibility(View.VISIBLE);
        }
        messageView.setText(msg);
    }

    @Override
    public void setTitle(int resId) {
        setTitleText(getContext().getString(resId));
    }

    public void setTitleText(String title) {
        // Null hides the whole title panel. Either way the content top margin is recomputed, since
        // it depends on whether the title panel is visible.
        if (title == null) {
            titlePanel.setVisibility(View.GONE);
            updateContentMargin();
            return;
        }
        if (titlePanel.getVisibility() != View.VISIBLE) {
            titlePanel.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.VISIBLE);
        dividerLine.setVisibility(View.VISIBLE);
        titleView.setText(title);
        updateContentMargin();
    }

    public void setCustomView(View view) {
        if (view != null) {
            // A custom view replaces the message text and is wrapped so its height is limited by
            // maxContentHeight; null is ignored. Each call adds another wrapper to the content
            // panel.
            messageView.setVisibility(View.GONE);
            ContentWrapper wrapper = new ContentWrapper(view);
            wrapper.setMaxHeight(maxContentHeight);
            contentPanel.addView(wrapper);
        }
    }

    public void setPositiveButton(int res, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getString(res), listener);
    }

    /**
     * Text is shown upper-cased. The left margin is kept only when the negative button is visible,
     * so a lone positive button sits flush. A null listener leaves any earlier click handler in
     * place, and the button panel hides once neither button is shown.
     */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null) {
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setText(text.toUpperCase());
            ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = (negativeButton.getVisibility() == View.VISIBLE) ? posButtonMarginLeft : 0;
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            positiveButton.setVisibility(View.GONE);
            if (negativeButton.getVisibility() != View.VISIBLE) {
                buttonPanel.setVisibility(View.GONE);
            }
        }
        if (listener != null) {
            positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
        }
    }

    public void setNegativeButton(int res, DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getString(res), listener);
    }

    /**
     * Unlike the positive button, a click handler is always installed here; with a null listener
     * it just dismisses the dialog. The positive button's left margin is restored or cleared to
     * match whether both buttons are shown.
     */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (text != null) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(text.toUpperCase());
            if (positiveButton.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = posButtonMarginLeft;
            }
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
            if (positiveButton.getVisibility() == View.VISIBLE) {
                ((LinearLayout.LayoutParams) positiveButton.getLayoutParams()).leftMargin = 0;
            } else {
                buttonPanel.setVisibility(View.GONE);
            }
        }
        negativeButton.setOnClickListener(new NegativeClickListener(this, listener));
    }

    public void setCloseButtonVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateContentMargin();
    }

    public void setTitleVisible(boolean visible) {
        titlePanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateContentMargin();
    }

    public void setDialogWidth(int width) {
        // Only positive sizes or the MATCH_PARENT and WRAP_CONTENT constants are applied. Other
        // values, such as the Builder default of -100, leave the layout width untouched.
        if (width > 0 || width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            container.getLayoutParams().width = width;
        }
    }

    public void setMaxContentHeight(int height) {
        maxContentHeight = height;
    }

    /**
     * Example: a hidden title with a visible close icon gives a top margin of 0, and any other
     * combination restores the layout's original margin.
     */
    private void updateContentMargin() {
        ((LinearLayout.LayoutParams) contentPanel.getLayoutParams()).topMargin = (titlePanel.getVisibility() != View.VISIBLE
                && closeButton.getVisibility() == View.VISIBLE) ? 0 : contentMarginTop;
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private int maxHeight;
        private int width;
        private View customView;
        private boolean cancelable;
        // whether the close button is shown
        private boolean canceledOnTouchOutside;

        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
            canceledOnTouchOutside = false;
            cancelable = false;
            // -100 matches none of the accepted width values, so create leaves the width alone
            // unless setWidth is called.
            width = -100;
        }

        public Builder setMessage(int messageId) {
            message = (String) context.getText(messageId);
            return this;
        }

        public Builder setTitle2(int titleId) {
            title = (String) context.getText(titleId);
            return this;
        }

        public Builder setCustomView(View view) {
            customView = view;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            positiveText = (String) context.getText(textId);
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            negativeText = (String) context.getText(textId);
            negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        // controls the visibility of the close button
        public Builder setCanceledOnTouchOutside2(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setWidth(int w) {
            width = w;
            return this;
        }

        public void setMaxHeight(int h) {
            maxHeight = h;
        }

        public DuDialog create() {
            DuDialog dialog = new DuDialog(context);

            if (message != null) {
                dialog.setMessage(message);
            }
            if (title != null) {
                dialog.setTitleText(title);
            }
            if (positiveText != null) {
                dialog.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setNegativeButton(negativeText, negativeListener);
            }
            // Max height is applied before the custom view because the wrapper reads it only when
            // it is created.
            if (maxHeight > 0) {
                dialog.setMaxContentHeight(maxHeight);
            }

            if (customView != null) {
                dialog.setCustomView(customView);
            }

            // The close icon's visibility comes from the canceledOnTouchOutside flag, while
            // cancelling on an outside touch follows cancelable.
            dialog.setCloseButtonVisible(canceledOnTouchOutside);

            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (width > 0 || width == ViewGroup.LayoutParams.MATCH_PARENT || width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                dialog.setDialogWidth(width);
            }
            return dialog;
        }

        /**
         * If the window token is no longer valid, the BadTokenException is swallowed and the
         * unshown dialog is still returned.
         */
        public DuDialog show() {
            DuDialog dialog = create();
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
            return dialog;
        }
    }

    /**
     * Holds one custom view. When maxHeight is nonzero it measures with an AT_MOST spec of that
     * height instead of the parent's height spec, so the content is limited to that height.
     */
    class ContentWrapper extends FrameLayout {
        private int maxHeight;

        public ContentWrapper(View child) {
            super(child.getContext());
            addView(child);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxHeightSpec = (maxHeight != 0) ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                    : heightMeasureSpec;
            super.onMeasure(widthMeasureSpec, maxHeightSpec);
        }

        public void setMaxHeight(int height) {
            this.maxHeight = height;
        }

    }
}
