/*
 * Shows the rating prompt as a dialog on top of an otherwise empty activity and plays a short
 * animation. A hand image slides up and left, the five stars light one after another, and the hand
 * slides back and hides. The helper runnables and listeners in this package drive that chain and
 * read the package-private fields below. Tapping rate opens the store listing, records a show
 * count and reports the rating. Every other way of closing the dialog finishes the activity
 * through DismissListener.
 */
package com.duapps.screen.recorder.main.rate;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.rate.like.LikeButton;
import com.duapps.screen.recorder.ui.FontTextView;
import com.duapps.screen.recorder.ui.ToastUtil;
import com.duapps.screen.recorder.util.PackageUtils;
import com.duapps.screen.recorder.util.SimpleException;
import com.briromex.base.AppSettings;
import com.duappsi.gif.emoji.gifmaster.R;

public class DuRateActivity extends BaseActivity implements View.OnClickListener {

    private Dialog rateDialog;
    private ImageView closeButton;
    private FontTextView messageView;
    /**
     * The stars, the hand view and handMoveDistance are package-private because HandMoveRunnable,
     * LikeAnimRunnable and HideHandRunnable read them directly.
     */
    LikeButton starOne;
    LikeButton starTwo;
    LikeButton starThree;
    LikeButton starFour;
    LikeButton starFive;
    ImageView handView;
    /**
     * Distance in pixels from a dimension resource, used for both the X and the Y translation of
     * the hand.
     */
    long handMoveDistance;
    private View confirmButton;
    /**
     * Set only by the rate button. DismissListener reads it to skip the close report.
     */
    boolean rated;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        validateActivityAlias();
    }

    @Override
    public String getActivityAlias2() {
        return "评分引导弹窗";
    }


    /**
     * Builds, wires and shows the dialog, then starts the animation chain. Because the dismiss
     * listener calls finish, the activity lives only as long as the dialog.
     */
    private void validateActivityAlias() {
        handMoveDistance = getResources().getDimensionPixelSize(R.dimen.durec_rate_hand_move_distance);
        rateDialog = new Dialog(this, R.style.DurecTheme_CustomDialog);
        rateDialog.setContentView(R.layout.durec_rate_layout);
        closeButton = (ImageView) rateDialog.findViewById(R.id.durec_rate_close);
        closeButton.setOnClickListener(this);
        messageView = (FontTextView) rateDialog.findViewById(R.id.durec_rate_msg);
        messageView.setText(this.getString(R.string.durec_rate_dialog_msg, getString(com.baidu.crabsdk.R.string.app_name)));
        starOne = (LikeButton) rateDialog.findViewById(R.id.durec_rate_star_one);
        starTwo = (LikeButton) rateDialog.findViewById(R.id.durec_rate_star_two);
        starThree = (LikeButton) rateDialog.findViewById(R.id.durec_rate_star_three);
        starFour = (LikeButton) rateDialog.findViewById(R.id.durec_rate_star_four);
        starFive = (LikeButton) rateDialog.findViewById(R.id.durec_rate_star_five);
        handView = (ImageView) rateDialog.findViewById(R.id.durec_rate_hand);
        confirmButton = rateDialog.findViewById(R.id.durec_rate_btn);
        confirmButton.setOnClickListener(this);
        // An outside tap dismisses the dialog, which goes through DismissListener, finishes the
        // activity and reports a close.
        rateDialog.setCanceledOnTouchOutside(true);
        rateDialog.setOnDismissListener(new DismissListener(this));
        rateDialog.show();

        startHandAnimation();
    }

    /**
     * Adds to the stored show counter that RateGuideManager checks. After a rating, the counter is
     * already at least 1 from the show, so adding 3 gives at least 4 and the guide is never shown
     * again.
     */
    private void saveShowCount(int count) {
        AppSettings.setRgdt(AppSettings.getRgdt() + count);
    }

    private void startHandAnimation() {
        // A Handler created here binds to the current thread's looper. initViews runs on the main
        // thread, so the animation starts there after 100 ms.
        new Handler().postDelayed(new HandMoveRunnable(this), 100);
    }

    final void startLikeAnimation() {
        new Handler().postDelayed(new LikeAnimRunnable(this), 200);
    }

    /**
     * Each star gets its own delayed post. LikeAnimRunnable staggers the delays so the stars light
     * in order.
     */
    void lightStar(LikeButton star, int delay) {
        new Handler().postDelayed(new LikeStarRunnable(this, star), delay);
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            dismissDialog();
        } else if (view == confirmButton) {
            // rated must be set before dismissDialog. Dismissing calls DismissListener
            // synchronously, and it would otherwise report a close on top of the rating.
            rated = true;
            openMarket();
            dismissDialog();
            saveShowCount(3);
            trackRate();
        }
    }

    private void openMarket() {
        try {
            PackageUtils.openInMarket(this, "market://details?id=" + getPackageName());
        } catch (SimpleException e) {
            // A SimpleException from openInMarket is shown as a toast naming Google Play, and the
            // dialog still closes.
            ToastUtil.showToast(getString(R.string.durec_no_browser_app, "Google Play"));
        }
    }

    private void dismissDialog() {
        // The guard skips dismiss when the dialog is missing or already closed, so a second call
        // is harmless.
        if (rateDialog != null && rateDialog.isShowing()) {
            rateDialog.dismiss();
        }
    }

    private void trackRate() {
        GifReport.rateDialog();
    }

    final void trackDismiss() {
        GifReport.rateClose();
    }

    @Override
    public void onBackPressed() {
        // Dismissing here already triggers finish through the listener. super.onBackPressed then
        // finishes the activity as well.
        dismissDialog();
        super.onBackPressed();
    }
}
