/*
 * An overlay that shows cutting progress with a cancel button. Its progress, text, show and hide
 * methods may be called from any thread. Each one wraps the change in a small runnable that runs
 * at once on the main thread or is posted to the view from any other thread. Becoming visible
 * resets the progress to 0 and re-enables cancel, so each showing starts fresh. Cancel taps go
 * through CancelClickListener to the listener set by setOnCancelClickListener.
 */
package com.duapps.screen.recorder.main.videos.cutting;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.edit.ui.CuttingProgressView;
import com.duappsi.gif.emoji.gifmaster.R;

public class CuttingLayout extends FrameLayout {

    private Context context;
    TextView progressText;
    CuttingProgressView progressView;
    View cancelView;
    View.OnClickListener cancelListener;

    public CuttingLayout(Context context) {
        this(context, null);
    }

    public CuttingLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CuttingLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        this.init(context);
    }

    /**
     * The views are looked up once here; the runnables and CancelClickListener read these
     * package-private fields directly.
     */
    private void init(Context context) {
        inflate(context, R.layout.durec_share_cutting_layout, this);
        this.cancelView = findViewById(R.id.share_cutting_cancel);
        this.progressView = (CuttingProgressView) findViewById(R.id.share_cutting_progress);
        this.progressText = (TextView) findViewById(R.id.cutting_progress_text);
        this.cancelView.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Consumes every touch, so views beneath get none while the overlay is visible.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * The reset happens on every change to VISIBLE, whether set directly or through show(); hiding
     * leaves the progress and the cancel state as they are.
     */
    public void setVisibility(int i) {
        super.setVisibility(i);
        if(i == VISIBLE) {
            this.progressView.setProgress(0);
            this.cancelView.setEnabled(true);
        }
    }

    public void setProgressText(int resId) {
        this.runOnMainThread(new SetProgressTextRunnable(this, resId));
    }

    public void setProgress(int progress) {
        this.runOnMainThread(new SetProgressRunnable(this, progress));
    }

    public void show() {
        this.runOnMainThread(new ShowRunnable(this));
    }

    public void hide() {
        this.runOnMainThread(new HideRunnable(this));
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Runs the same path as a user tap, which includes disabling cancel; it does so on the calling
     * thread, not through runOnMainThread.
     */
    public void clickCancel() {
        this.cancelView.performClick();
    }

    /**
     * Off the main thread the runnable is queued with View.post and runs later, so a worker's call
     * returns before the change shows; on the main thread it runs synchronously.
     */
    private void runOnMainThread(Runnable runnable) {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            this.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * May be null; CancelClickListener checks for null before calling it.
     */
    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
    }
}
