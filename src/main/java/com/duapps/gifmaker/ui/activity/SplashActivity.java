/*
 * Launch screen that reports an open_time event with the current epoch milliseconds, then either
 * shows the what's-new screen or goes straight to MainActivity and finishes itself.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;

import com.duapps.gifmaker.util.GifReport;
import com.duapps.screen.recorder.WhatsNewActivity;

public class SplashActivity extends BaseActivity {

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        GifReport.reportIplEvent("open_time",
                System.currentTimeMillis() + "");
        // A false result means nothing was shown, so MainActivity starts at once; otherwise the
        // hand-off waits for onActivityResult with request code 23.
        if (!WhatsNewActivity.showIfNeeded(this, 23)) {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Intent main = new Intent(this, MainActivity.class);
        startActivity(main);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 23, whatever the resultCode, continues to MainActivity.
        if (requestCode == 23) {
            startMainActivity();
        }
    }

    @Override
    public String getActivityAlias2() {
        return "splash";
    }

}
