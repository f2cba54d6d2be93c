/*
 * Debug screen whose buttons run test actions. initViews inflates the layout and wires five
 * buttons to listener objects that each get this activity. The two public View-taking methods
 * reset a stored rate-guide setting and open the rate screen.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;
import android.view.View;

import com.briromex.base.AppSettings;
import com.duapps.screen.recorder.main.rate.DuRateActivity;
import com.duappsi.gif.emoji.gifmaster.R;

public class DebugActivity extends BaseActivity {

    @Override
    protected void initViews() {
        // The content view must be set before the findViewById calls below, or they return null
        // and setOnClickListener throws.
        setContentView(R.layout.activity_debug);

        findViewById(R.id.clear_what_is_new_flag).setOnClickListener(new DebugResetClickListener(this));
        findViewById(R.id.clear_guide_mem).setOnClickListener(new DebugCacheClickListener(this));
        findViewById(R.id.force_a_type).setOnClickListener(new DebugPresetOneClickListener(this));
        findViewById(R.id.force_b_type).setOnClickListener(new DebugPresetTwoClickListener(this));
        findViewById(R.id.force_c_type).setOnClickListener(new DebugPresetThreeClickListener(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    public String getActivityAlias2() {
        return "DEBUG";
    }

    /**
     * A public method with a single View parameter is the signature android:onClick in a layout
     * requires. It writes 0 through AppSettings.setRgdt.
     */
    public void onClearRateGuideClick(View view) {
        AppSettings.setRgdt(0);
    }

    /**
     * Opens DuRateActivity directly, without going through any rate-guide trigger logic.
     */
    public void onRateGuideClick(View view) {
        startActivity(new Intent(this, DuRateActivity.class));
    }
}
