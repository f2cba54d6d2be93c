package com.duapps.gifmaker.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.duapps.gifmaker.ui.view.DuActionBar;
import com.duappsi.gif.emoji.gifmaster.R;

import com.briromex.base.log.Logger;

public class AboutActivity extends BaseActivity{

    private TextView appNameView;
    private TextView versionView;

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        // The layout must be set before any findViewById call below, or those lookups would find
        // nothing.
        setContentView(R.layout.du_about_activity);

        DuActionBar actionBar = (DuActionBar) findViewById(R.id.actionbar);
        actionBar.setShowBack(true);
        actionBar.setTitle(R.string.dugif_about);
        actionBar.setOnBackClickListener(new AboutCloseListener(this));

        appNameView = (TextView) findViewById(R.id.durecord_about_app_name);
        versionView = (TextView) findViewById(R.id.durecord_about_version);
        // Shows an empty string when the package lookup fails, since getVersionName falls back to
        // "".
        versionView.setText(getVersionName(this));

        TextView copyRightTextView = (TextView) findViewById(R.id.durecord_about_copy_right);
        String protocol = getString(R.string.dugif_about_protocol);
        String targetText = getString(R.string.dugif_privacy_policy);
        String copyRightWithLink = getString(R.string.dugif_about_copy_right, protocol, targetText);

        // indexOf gives the first occurrence, so each span covers the first place its phrase
        // appears in the formatted text.
        int protocolIndex = copyRightWithLink.indexOf(protocol);
        int privacyIndex = copyRightWithLink.indexOf(targetText);

        SpannableString spannableString = new SpannableString(copyRightWithLink);
        spannableString.setSpan(new ProtocolLinkSpan(this), protocolIndex, protocolIndex + protocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The privacy phrase gets both an underline and a click span over the same range; the
        // protocol phrase only gets its click span.
        spannableString.setSpan(new UnderlineSpan(), privacyIndex, privacyIndex + targetText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyLinkSpan(this), privacyIndex, privacyIndex + targetText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        copyRightTextView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not send taps to the clickable spans.
        copyRightTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Reads versionName from this package's PackageInfo with no flags, and logs the error and
     * returns "" if the package cannot be found.
     */
    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(AboutActivity.class.getSimpleName(), e);
        }
        return versionName;
    }

    @Override
    public String getActivityAlias2() {
        return "关于页面";
    }
}
