/*
 * Checks the install-reward path. AdDisplay.bind puts a point value on a label for an ad,
 * AdTracker.recordClick remembers clicks on such ads, and onInstalled for the clicked package
 * broadcasts the points. The installed helper turns the last broadcast into a short string so each
 * case is one comparison. The looper clock is advanced to put an install inside or outside the
 * one-hour window.
 */
package com.duapps.ad.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.ApiAd;
import com.duapps.ad.stats.AdClickItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

// Instrumented so that the tracker's clock is Robolectric's, which the test moves on.
@Config(instrumentedPackages = "com.duapps.ad.tracker")
@RunWith(RobolectricTestRunner.class)
public class AdTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds an ad whose rating and description feed the point value that bind shows; only the
     * package name changes between calls.
     */
    private ApiAd ad(String pkg) {
        ApiAd.Data data = new ApiAd.Data();
        data.pkg = pkg;
        data.rating = 4.5f;
        data.description = "A sticker keyboard for every chat app";
        return new ApiAd(data);
    }

    /**
     * Returns the type, points and result code of the broadcast sent for this install, or none
     * when no broadcast with the install action was sent. Clearing the broadcasts afterwards keeps
     * the next call from reading this one again.
     */
    private String installed(String pkg) {
        AdTracker.getInstance(app).onInstalled(pkg);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.isEmpty() ? null : sent.get(sent.size() - 1);
        if (last == null || !"com.duapps.ad.ad_installed".equals(last.getAction())) {
            return "none";
        }
        shadowOf(app).clearBroadcastIntents();
        return last.getStringExtra("type") + " " + last.getIntExtra("point", -1) + " " + last.getIntExtra("result_code", -1);
    }

    /** J39: a bound ad shows its points; its click, then the package's install within the hour, sends the points once. */
    @Test
    public void installWithinAnHourSendsThePoints() throws Exception {
        AdDisplay.setEnabled(true);
        AdDisplay.setRate(10);
        TextView label = new TextView(app);
        ImageView icon = new ImageView(app);
        // The nanoTime suffix keeps the package name distinct, so the tracker singleton holds no
        // earlier click under it.
        ApiAd shown = ad("com.example.game" + System.nanoTime());
        AdDisplay.bind(label, icon, shown);
        // (0.5 * 0.3 + 20 * 0.01 + 0.5) * 10 = 8.5 -> 8
        assertEquals("8", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());
        AdTracker tracker = AdTracker.getInstance(app);
        tracker.recordClick(new AdClickItem("native", shown.getData()));
        // An ad never bound with points is not tracked.
        ApiAd plain = ad("com.example.plain" + System.nanoTime());
        tracker.recordClick(new AdClickItem("native", plain.getData()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertEquals("native 8 200", installed(shown.getData().pkg));
        // A second install of the same package still broadcasts, but with 0 points and result code
        // 201, so the points are sent once.
        assertEquals("native 0 201", installed(shown.getData().pkg));
        assertEquals("none", installed(plain.getData().pkg));

        // A click more than an hour before the install gives nothing.
        ApiAd late = ad("com.example.late" + System.nanoTime());
        AdDisplay.bind(label, icon, late);
        tracker.recordClick(new AdClickItem("banner", late.getData()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals("none", installed(late.getData().pkg));
        // Turns display off again, undoing the setEnabled(true) at the start of the test.
        AdDisplay.setEnabled(false);
    }
}
