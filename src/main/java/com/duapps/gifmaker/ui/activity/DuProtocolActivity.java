/*
 * Shows the bundled help page as the user-agreement screen, inside a WebView with a back-enabled
 * action bar. initViews inflates the layout, then calls validateActivityAlias to set up the bar,
 * then configures and loads the WebView.
 */
package com.duapps.gifmaker.ui.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duappsi.gif.emoji.gifmaster.R;

public class DuProtocolActivity extends BaseActivity {

    private WebView webView;

    @Override
    public String getActivityAlias2() {
        return "用户协议界面";
    }

    /**
     * Sets the action bar's back button, title and close listener. It calls findViewById, so it
     * must run after setContentView.
     */
    private void validateActivityAlias() {
        DuActionBar bar = (DuActionBar) findViewById(R.id.actionbar);
        bar.setShowBack(true);
        bar.setTitle(R.string.dugif_about_protocol);
        bar.setOnBackClickListener(new ProtocolCloseListener(this));
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.durec_protocol_activity);
        validateActivityAlias();
        webView = (WebView) findViewById(R.id.durecord_protocol_webview);
        WebSettings settings = webView.getSettings();
        // Same restrictions as the privacy page: no saved form data or passwords, no zoom and no
        // cache. Only the background color differs.
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        settings.setSupportZoom(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundResource(R.color.durec_background);
        webView.loadUrl("file:///android_asset/help.html");
    }

    @Override
    protected void initData() {
    }
}
