package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Taps the link over text in the about screen and opens the page it starts. */
    private static void follow(Activity about, String text, Class<?> page, int webId) throws Exception {
        TextView links = about.findViewById(R.id.durecord_about_copy_right);
        Spanned spanned = (Spanned) links.getText();
        // indexOf gives -1 when the phrase is missing, and the span count check below then fails.
        int at = spanned.toString().indexOf(text);
        ClickableSpan[] spans = spanned.getSpans(at, at + text.length(), ClickableSpan.class);
        // Exactly one span must cover the phrase, so the click is unambiguous.
        assertEquals(1, spans.length);
        spans[0].onClick(links);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(page.asSubclass(Activity.class), next).setup().get();
        String url = shadowOf((WebView) opened.findViewById(webId)).getLastLoadedUrl();
        assertTrue(url.startsWith("file:///android_asset/"));
        // Strips the asset URL prefix to open the same file through AssetManager.
        try (InputStream in = opened.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + text + "</title>"));
        }
        opened.findViewById(R.id.actionbar_back).performClick();
        assertTrue(opened.isFinishing());

    }

    @Test
    public void aboutShowsVersionAndOpensTermsAndPrivacy() throws Exception {
        // Reaches settings from the home screen through SettingActivityTest's helper.
        SettingActivity settings = SettingActivityTest.openFromHome();
        settings.findViewById(R.id.item_about).performClick();
        Activity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // The version text must equal the package's versionName exactly.
        assertEquals(about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName,
                ((TextView) about.findViewById(R.id.durecord_about_version)).getText().toString());

        follow(about, "Terms of Service", DuProtocolActivity.class, R.id.durecord_protocol_webview);
        follow(about, "Privacy Policy", DuPrivacyPolicyActivity.class, R.id.durec_privacy_policy_webview);
        about.findViewById(R.id.actionbar_back).performClick();
        assertTrue(about.isFinishing());
    }
}
