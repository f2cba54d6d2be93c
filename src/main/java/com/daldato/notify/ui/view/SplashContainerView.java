/*
 * Shows a notification full-screen as a splash: its image as background, an optional action
 * button, a skip button and, on request, a countdown with a progress bar. A SplashTimerHandler
 * posts a tick every second and a timeout after the item's duration. Every way out goes through
 * dismissWithResult, which clears pending messages and passes a code to the callback: 1 handled, 2
 * skipped, 3 timed out or no item, 4 no handler or handler failed. Child views are found in
 * onFinishInflate, so an item can be set only after inflation.
 */
package com.daldato.notify.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldato.common.notify.NotifyRegistry;
import com.daldato.common.notify.model.NotifyItem;
import com.daldato.notify.ui.NotifyResources;

public class SplashContainerView extends RelativeLayout {
    private NotifyItem notifyItem;

    private Intent notifyIntent;

    private ShareButtonLayout shareButtonLayout;

    private DismissCallback dismissCallback;

    private View buttonLayer;

    private Button okButton;

    private TextView skipButton;

    TextView timerText;

    private ProgressBar progressBar;

    /**
     * Package-visible so SplashTimerHandler can read and advance them; the seconds shown are
     * countDownSeconds minus elapsedSeconds.
     */
    int countDownSeconds = -1;
    int elapsedSeconds = 0;

    /**
     * A Handler built with no Looper argument binds to the creating thread's Looper, so its
     * messages run on that thread.
     */
    Handler timerHandler = new SplashTimerHandler(this);

    public SplashContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SplashContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashContainerView(Context context) {
        super(context);
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    public void setNotifyIntent(Intent intent) {
        this.notifyIntent = intent;
    }

    public void setNotifyItem(NotifyItem item) {
        showNotifyItem(item, false);
    }

    public void setNotifyItemWithCountDown(NotifyItem item) {
        showNotifyItem(item, true);
    }

    /**
     * True only for the tooltype extras gp, non_gp and non_act; these get uppercased button text,
     * though non_act hides the button layer before that is reached.
     */
    private boolean isKnownTooltype() {
        if (notifyIntent != null) {
            String tooltype = notifyIntent.getStringExtra("tooltype");
            return "gp".equals(tooltype) || "non_gp".equals(tooltype)
                    || "non_act".equals(tooltype);
        } else {
            return false;
        }
    }

    private boolean isNonActTooltype() {
        return notifyIntent != null && "non_act".equals(notifyIntent.getStringExtra("tooltype"));
    }

    private void showNotifyItem(NotifyItem item, boolean showCountDown) {
        // Pending messages from a previous item are cleared first, so its timeout cannot dismiss
        // the new one.
        timerHandler.removeCallbacksAndMessages(null);
        this.notifyItem = item;
        if (this.notifyItem != null) {
            updateViews();
            // Duration is in milliseconds and truncated to whole seconds: 5500 gives 5. Anything
            // under 1000 gives 0, which skips the countdown display while the timeout below still
            // fires at the full duration.
            countDownSeconds = item.payload.duration / 1000;
            if (countDownSeconds > 0 && showCountDown) {
                timerText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setMax(100);
                timerHandler.sendEmptyMessage(1);

                ProgressAnimation progressAnimation = new ProgressAnimation(progressBar);
                progressAnimation.setDuration(item.payload.duration);
                progressAnimation.setInterpolator(new LinearInterpolator());
                progressBar.startAnimation(progressAnimation);
            } else {
                timerText.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
            // The timeout is queued whether or not the countdown shows. With 5500 ms the tick
            // chain shows 5 down to 0 and sends message 2 itself at about 5 s, ahead of this one
            // at 5.5 s; the dismissal then removes the one still queued.
            timerHandler.sendEmptyMessageDelayed(2, item.payload.duration);

        } else {
            // A null item ends the splash at once with the timeout code 3.
            dismissWithResult(3);
        }
    }

    @Override
    protected void onFinishInflate() {
        shareButtonLayout = (ShareButtonLayout) findViewById(NotifyResources.IdRes.notify_share_btn_layout);

        ButtonClickListener buttonClickListener = new ButtonClickListener();
        buttonLayer = findViewById(NotifyResources.IdRes.button_layer);
        okButton = (Button) findViewById(NotifyResources.IdRes.btn_splash_ok);
        okButton.setOnClickListener(buttonClickListener);
        timerText = (TextView) findViewById(NotifyResources.IdRes.btn_splash_timer);
        timerText.setOnClickListener(buttonClickListener);
        skipButton = (TextView) findViewById(NotifyResources.IdRes.btn_splash_skip);
        skipButton.setOnClickListener(buttonClickListener);
        progressBar = (ProgressBar) findViewById(NotifyResources.IdRes.splash_progress);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 对残留的计时message 进行清理
        timerHandler.removeCallbacksAndMessages(null);
        // Both tick messages and a pending message 2 are removed here.
        elapsedSeconds = 0;
    }

    private void loadBackground() {
        String localPath = NotifyRegistry.getImagePath(notifyItem.image.getUrl(), notifyItem.id);
        // The file is decoded at full size with no sampling or compression.
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        BitmapDrawable background = new BitmapDrawable(getResources(), bitmap);
        setBackgroundDrawable(background);
    }

    private void updateViews() {
        shareButtonLayout.bindNotifyItem(notifyItem);

        // The button layer shows only when the item has a button with non-empty text and the
        // tooltype is not non_act; otherwise GONE removes it from layout.
        if (notifyItem.payload.button != null && !isNonActTooltype()) {
            String okButtonText = notifyItem.payload.button.text;
            int okButtonTextColor = notifyItem.payload.button.textColor;
            if (!TextUtils.isEmpty(okButtonText)) {
                buttonLayer.setVisibility(View.VISIBLE);
                if (isKnownTooltype()) {
                    okButton.setText(okButtonText.toUpperCase());
                } else {
                    okButton.setText(okButtonText);
                }
                okButton.setTextColor(okButtonTextColor);
            } else {
                buttonLayer.setVisibility(View.GONE);
            }
        } else {
            buttonLayer.setVisibility(View.GONE);
        }
        loadBackground();
    }

    public void setShareBtnmShareButtonLayout(boolean isVisible) {
        if (isVisible) {
            shareButtonLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the share layout's space, so hiding it does not shift the other
            // views.
            shareButtonLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void dismissWithResult(int result) {
        /**
         * 清除当前所有的handler事件
         * */
        timerHandler.removeCallbacksAndMessages(null);
        // Messages are removed first, so a queued tick or timeout cannot report a second result
        // after this one; with no callback set, only the timers stop.
        if (dismissCallback != null) {
            dismissCallback.onDismiss(result);
        }
    }

    public interface DismissCallback {

        void onDismiss(int result);
    }

    class ButtonClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The result depends on a handler being registered under the item type and returning
            // true. timerText shares this listener but matches neither id, so tapping it does
            // nothing.
            if (v.getId() == NotifyResources.IdRes.btn_splash_ok) {
                NotifyRegistry.NotifyHandler handler = NotifyRegistry.getHandler(notifyItem.type);
                boolean success = false;
                if (handler != null) {
                    success = handler.handleAction(notifyItem.id, null);
                }
                if (success) {
                    dismissWithResult(1);
                } else {
                    dismissWithResult(4);
                }

            } else if (v.getId() == NotifyResources.IdRes.btn_splash_skip) {
                dismissWithResult(2);
            }
        }
    }

    /**
     * interpolatedTime runs from 0 to 1 over the animation's duration and maps to progress 0 to
     * 100, matching setMax(100); with the linear interpolator, half the duration shows 50.
     */
    private static class ProgressAnimation extends Animation {
        private ProgressBar progressBar;

        public ProgressAnimation(ProgressBar pb) {
            super();
            this.progressBar = pb;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float percent = interpolatedTime * 100;
            progressBar.setProgress((int) percent);
        }
    }

}
