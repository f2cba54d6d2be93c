/*
 * Shows the bundled privacy-policy page in a WebView under an action bar that has a back button.
 * initViews inflates the layout, configures the bar, locks down the WebView settings and loads the
 * asset file.
 */
package com.duapps.gifmaker.ui.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duappsi.gif.emoji.gifmaster.R;

public class DuPrivacyPolicyActivity extends BaseActivity {
    private WebView webView;

    @Override
    public String getActivityAlias2() {
        return "隐私策略界面";
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.durec_privacy_policy_activity);
        DuActionBar bar = (DuActionBar) findViewById(R.id.actionbar);
        bar.setShowBack(true);
        bar.setTitle(R.string.dugif_privacy_policy);
        // The back listener gets this activity so that it can act on the page when back is tapped.
        bar.setOnBackClickListener(new PrivacyPolicyCloseListener(this));
        webView = (WebView) findViewById(R.id.durec_privacy_policy_webview);
        WebSettings settings = webView.getSettings();
        // Form data and passwords are not saved, zoom is off and caching is disabled, so each
        // visit reads the asset again.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundResource(R.color.du_webview_background_color);
        webView.loadUrl("file:///android_asset/privacy-policy.html");
    }

    @Override
    protected void initData() {
    }
}
