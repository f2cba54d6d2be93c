/*
 * Full-screen guidance page for the GIF keyboard. Its two background images are sized from the
 * screen width, and its OK button reports the tap and closes the page.
 */
package com.duapps.gifmaker.ui.fragment;

import android.view.WindowManager;

import com.duapps.gifmaker.ui.activity.BaseActivity;
import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.screen.recorder.main.recorder.floating.WindowUtils;
import com.duappsi.gif.emoji.gifmaster.R;

public class GIFKeyboardGuidanceActivity extends BaseActivity{

    @Override
    protected void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.gif_keyboard_guidance);

        int screenWidth = WindowUtils.getScreenWidth(getBaseContext());
        // Heights keep fixed ratios to the width, using integer division: on a 720 px wide screen
        // the top is 720*1290/1080 = 860 px and the bottom is 720*779/1080 = 519 px.
        ViewUtils.setViewHeight(findViewById(R.id.top_bg), (screenWidth * 1290) / 1080);
        ViewUtils.setViewHeight(findViewById(R.id.bottom_bg), (screenWidth * 779) / 1080);

        findViewById(R.id.btn_ok).setOnClickListener(new GuidanceOkListener(this));
    }

    @Override
    protected void initData() {
    }

    @Override
    public String getActivityAlias2() {
        return "GIF 键盘引导";
    }
}
