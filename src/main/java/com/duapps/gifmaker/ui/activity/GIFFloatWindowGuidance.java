/*
 * Guidance screen shown before the GIF recording float window starts. initViews inflates the
 * layout and posts FloatWindowGuidanceRunnable. validateActivityAlias rescales the guidance image,
 * the hint texts and the OK button from a 1080-wide design to the real screen width, then gives
 * the button a rounded background. initData registers a local "start_click" receiver and a
 * system-dialog watcher, and onDestroy removes both. Finishing, whether through the OK button or
 * any other path, starts GifFloatManager.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briromex.base.concurrent.DelayedTaskHelper;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duapps.screen.recorder.main.scene.result.RecordResultActivity;
import com.duapps.screen.recorder.util.SystemDialogWatcher;
import com.duappsi.gif.emoji.gifmaster.R;

public class GIFFloatWindowGuidance extends BaseActivity {
    /**
     * The receiver is created together with the activity, so initData can register this exact
     * instance and onDestroy can unregister the same one.
     */
    private BroadcastReceiver startReceiver = new FloatWindowStartReceiver(this);

    /**
     * The context must be an Activity or the intent needs FLAG_ACTIVITY_NEW_TASK, because
     * startActivity from a non-activity context requires a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GIFFloatWindowGuidance.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.gif_float_window_guidance);
        // setContentView comes first, so the guidance views exist for the task that is posted
        // afterwards.
        DelayedTaskHelper.post(new FloatWindowGuidanceRunnable(this));
    }

    /**
     * 根据屏幕大小调整各个元素的位置
     */
    final void validateActivityAlias() {
        View guidance = findViewById(R.id.guidance);
        // This reads the width from the layout params, so it is the designed pixel width from the
        // layout and not a measured width.
        int designedWidth = getViewWidth(guidance);
        float screenWidth = WindowUtils.getScreenWidth(this);
        // 以 1080 宽度为基准，按屏幕宽度计算缩放比例
        float factor = designedWidth / 1080f * screenWidth / designedWidth;
        scaleWidth(guidance, factor);
        scaleHeight(guidance, factor);

        // 同样缩放 记录中的 GIF-文字距引导线的 marginTop，
        // 以及 记录中的 GIF marginLeft
        TextView gifTV = (TextView) findViewById(R.id.record_hint);
        scaleTopMargin(gifTV, factor);
        scaleLeftMargin(gifTV, factor);
        scaleWidth(gifTV, factor);
        // 缩放拖动关闭的 marginBottom
        TextView closeTV = (TextView) findViewById(R.id.close_hint);
        scaleBottomMargin(closeTV, factor);
        scaleWidth(closeTV, factor);

        // 缩放文字、按钮的大小
        gifTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, gifTV.getTextSize() * factor);
        closeTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, closeTV.getTextSize() * factor);
        TextView gotItConfirm = (TextView) findViewById(R.id.btn_ok);
        scaleWidth(gotItConfirm, factor);
        scaleHeight(gotItConfirm, factor);
        scaleTopMargin(gotItConfirm, factor);
        gotItConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, gotItConfirm.getTextSize() * factor);

        // This is read after scaleHeight above, so the radius matches the scaled button. A 120 px
        // button height gives a radius of 60, and the eight values set the x and y radius of all
        // four corners.
        int radius = getViewHeight(gotItConfirm) / 2;
        // 生成与高度一半对应的 圆形角
        RoundRectShape roundCornerShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundCornerShape);
        // A ShapeDrawable paints black by default, so the primary color has to be set before it is
        // used as the background.
        drawable.getPaint().setColor(getResources().getColor(R.color.dugif_colorPrimary_normal));
        gotItConfirm.setBackground(drawable);
    }

    /**
     * Every scale helper casts to RelativeLayout.LayoutParams, so the view must sit directly in a
     * RelativeLayout or the cast throws.
     */
    private void scaleTopMargin(View view, float factor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Compound *= on the int field multiplies in float and truncates back to int. For example,
        // 45 × 0.667 = 30.0, which stores 30.
        params.topMargin *= factor;
        // Mutating the params alone does not re-lay out the view; setLayoutParams makes the change
        // take effect.
        view.setLayoutParams(params);
    }

    private void scaleBottomMargin(View view, float factor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.bottomMargin *= factor;
        view.setLayoutParams(params);
    }

    private void scaleLeftMargin(View view, float factor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin *= factor;
        view.setLayoutParams(params);
    }

    /**
     * This returns the params height and not the measured one, which is the value scaleHeight just
     * changed.
     */
    private int getViewHeight(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return params.height;
    }

    private void scaleHeight(View view, float factor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.height *= factor;
        view.setLayoutParams(params);
    }

    private void scaleWidth(View view, float factor) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width *= factor;
        view.setLayoutParams(params);
    }

    private int getViewWidth(View view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        return params.width;

    }

    @Override
    protected void initData() {
        IntentFilter filter = new IntentFilter();
        // The filter matches only this action, and because the receiver is local, only broadcasts
        // sent through LocalBroadcastManager inside the app reach it.
        filter.addAction("start_click");

        LocalBroadcastManager.getInstance(this).registerReceiver(startReceiver, filter);
        // The watcher is keyed by RecordResultActivity's simple name, and onDestroy must
        // unregister with the same key.
        SystemDialogWatcher.register(this, RecordResultActivity.class.getSimpleName(), new FloatWindowGuidanceFinishListener(this));
    }

    @Override
    public void finish() {
        super.finish();
        // The application instance is passed because this activity is going away. The float window
        // therefore starts on every finish, not only when the OK button is tapped.
        GifFloatManager.start(GIFMakerApp.getInstance());
        // 退出动画
        overridePendingTransition(0, R.anim.durec_slide_out_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This balances the registrations in initData. If either registration were left in place,
        // the receiver or listener would still hold this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(startReceiver);
        SystemDialogWatcher.unregister(this, RecordResultActivity.class.getSimpleName());
    }

    @Override
    public String getActivityAlias2() {
        return "录制 GIF 悬浮框引导";
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This reports the guide as shown on each onStart, so coming back from the background
        // counts again. onStop reports the matching end.
        GifReport.recGifGuide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GifReport.recGuideEnd();
    }

    /**
     * finish starts the float window.
     */
    public void onClickGotIt(View view) {
        // Routes through the overridden finish, so tapping the OK button also starts the float
        // window and plays the slide-out animation.
        finish();
    }


}
