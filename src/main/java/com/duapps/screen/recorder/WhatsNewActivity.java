/*
 * Shows a "what's new" page after an app update and closes it with a slide-out animation. The
 * static showIfNeeded decides whether to launch the page by comparing the install and update times
 * and a stored version code. initViews builds the page by inflating one row for each entry of a
 * string array. The button and the back key both close the page through validateActivityAlias.
 * onStart and onStop report the page being shown and left, and touches go to a GestureDetector
 * created in initData.
 */
package com.duapps.screen.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.ui.FontTextView;
import com.duapps.screen.recorder.util.PackageUtils;
import com.briromex.base.AppSettings;
import com.duappsi.gif.emoji.gifmaster.R;

public class WhatsNewActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout textContainer;
    private FontTextView goItButton;

    private GestureDetector gestureDetector;
    private GestureDetector.OnGestureListener gestureListener;

    public WhatsNewActivity() {
        // The listener is built here so it already exists when initData wraps it in the
        // GestureDetector.
        gestureListener = new GestureListener(this);
    }

    /**
     * Shows this page after the app was updated to a newer version code,
     * then stores the current version code.
     *
     * @param activity the calling activity
     * @param requestCode request code used to start the page
     * @return whether the page was started
     */
    public static boolean showIfNeeded(Context activity, int requestCode) {
        boolean needed = false;
        // The page opens only when the app was updated rather than freshly installed (last update
        // time later than first install time) and the stored version code is older than the
        // current one. In that case the activity argument must really be an Activity, because it
        // is cast to start the page.
        if (PackageUtils.getLastUpdateTime(activity) > PackageUtils
                .getFirstInstallTime(activity)
                && AppSettings.getBuvc() < PackageUtils.getVersionCode(activity)) {
            final Intent intent = new Intent(activity, WhatsNewActivity.class);
            ((Activity)activity).startActivityForResult(intent, requestCode);
            needed = true;
        }
        // The version code is stored on every call, whether or not the page opened, so a second
        // call with the same version code returns false.
        AppSettings.setBuvc(PackageUtils.getVersionCode(activity));
        return needed;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        GifReport.newPageShow();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        GifReport.newPageEnd();
    }

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.durec_what_is_new_layout);
        textContainer = (LinearLayout) findViewById(R.id.durec_what_text_content);
        addLines(textContainer, getResources().getStringArray(R.array.dugif_whatsnew_text));
        goItButton = (FontTextView) findViewById(R.id.durec_what_go_it_btn);
        goItButton.setOnClickListener(this);
    }

    private void addLines(LinearLayout container, String[] lines) {
        // Each string becomes one inflated row, appended in array order; an empty array leaves the
        // container empty.
        for (String line : lines) {
            ViewGroup item = (ViewGroup) LayoutInflater.from(this).inflate(
                    R.layout.dugif_whatsnew_line, null);
            final TextView p = (TextView) item.findViewById(R.id.line);
            p.setText(line);
            container.addView(item);
        }
    }

    @Override
    protected void initData() {
        gestureDetector = new GestureDetector(this, gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // gestureDetector is only assigned in initData, so this relies on initData having run
        // first.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public String getActivityAlias2() {
        return "\u65b0\u529f\u80fd\u754c\u9762";
    }

    @Override
    public void onClick(View v) {
        if (v == goItButton) {
            validateActivityAlias();
        }
    }

    final void validateActivityAlias() {
        // Shared by the button and the back key: the page uses no enter animation and slides out
        // to the left.
        finish();
        overridePendingTransition(0, R.anim.durec_slide_out_left);
    }

    @Override
    public void onBackPressed() {
        validateActivityAlias();
    }

}
