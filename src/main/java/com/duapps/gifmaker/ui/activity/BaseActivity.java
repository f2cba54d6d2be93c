/*
 * Base for the app's screens that checks a required analytics alias and then runs a fixed startup
 * order: the alias check, saving the restored Bundle, handing a start report to DelayedTaskHelper,
 * and then the onAfterCreate, initViews and initData hooks. The lifecycle callbacks forward start,
 * stop, resume and pause to CrabSDK, and each resume also reports a screen view under the alias.
 * Touch dispatch is wrapped so that an IllegalArgumentException or IllegalStateException is logged
 * and the event is reported as not handled.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.baidu.crabsdk.CrabSDK;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.util.GifReport;

public abstract class BaseActivity extends AppCompatActivity {

    protected Bundle savedState;

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass hook, so a subclass that returns null or an empty alias fails
        // at once in onCreate with IllegalStateException.
        validateActivityAlias();
        // Kept so subclasses can read the restored state from their hooks; Android passes null
        // here on a fresh launch.
        savedState = savedInstanceState;
        DelayedTaskHelper.execute(new BaseActivityInitRunnable(this));
        // The hook order is fixed: onAfterCreate, then initViews, then initData, so initData can
        // rely on views set up in initViews.
        onAfterCreate();
        initViews();
        initData();
    }

    protected void onAfterCreate() {
    }

    private void validateActivityAlias() {
        if (TextUtils.isEmpty(getActivityAlias2())) {
            throw new IllegalStateException("Must not be return null or empty string for getActivityAlias2()");
        }
    }

    /**
     * 获得该activity别名，用于统计.
     */
    public abstract String getActivityAlias2();

    @Override
    protected void onStart() {
        super.onStart();
        CrabSDK.doActivityStart(this);
    }

    @Override
    protected void onStop() {
        // Stop is reported to CrabSDK before the superclass stops, the reverse of onStart, where
        // the report comes after super.
        CrabSDK.doActivityStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fires on every resume, including returns from other screens, so one visit can report
        // several screen views.
        GifReport.screenView(getActivityAlias2());
        CrabSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CrabSDK.onPause(this);
    }

    protected abstract void initViews();

    /**
     * Starts this same activity class with FLAG_ACTIVITY_CLEAR_TOP, so if an instance is already
     * in the task, the activities above it are cleared.
     */
    protected void relaunchSelf() {
        Intent intent = new Intent();
        intent.setClass(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            CrabSDK.dispatchTouchEvent(ev, this);
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.logException("BaseActivity", e);
            // Returning false tells the caller that the event was not consumed after the exception
            // was logged.
            return false;
        }
    }

    /**
     * Brings MainActivity forward with FLAG_ACTIVITY_CLEAR_TOP, clearing any screens stacked above
     * an existing instance.
     */
    protected void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
