/*
 * Clickable span for AboutActivity text: a tap opens DuPrivacyPolicyActivity, and when drawn the
 * link is a fixed gray, underlined and without shadow.
 */
package com.duapps.gifmaker.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class PrivacyLinkSpan extends ClickableSpan {

    final AboutActivity activity;
    PrivacyLinkSpan(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.setClass(activity, DuPrivacyPolicyActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#b5b5b5"));
        ds.setUnderlineText(true);
        // Clearing the shadow layer stops the link from inheriting any shadow set on the
        // surrounding text paint.
        ds.clearShadowLayer();
    }
}
