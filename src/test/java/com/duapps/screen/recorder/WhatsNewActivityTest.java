/*
 * Tests when the splash screen opens the What's-new page for a result and when it goes straight to
 * MainActivity. The choice is judged by the package's install and update times and the stored
 * version code. installed() sets the times on the shadow package record before each splash is
 * built, because setup() runs the splash's start-up path.
 */
package com.duapps.screen.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.gifmaker.ui.activity.SplashActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J2: Splash shows the What's-new page (request 23) after an update, then opens the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WhatsNewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** This app as installed at 1000 and updated at updateTime, running version code 1 (the manifest's). */
    private void installed(long updateTime) {
        // getInternalMutablePackageInfo edits the record the shadow PackageManager hands out, so
        // the splash reads these times.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.firstInstallTime = 1000;
        info.lastUpdateTime = updateTime;
    }

    private static String opened(Activity splash) {
        // Class name of the next activity the splash started. If none was started, this fails with
        // a null-pointer error.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shownAfterUpdateThenHome() {
        installed(2000);
        // The stored version is set to 0, below the running code 1, and the update time differs
        // from the install time.
        AppSettings.setBuvc(0);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The page is started for a result, so the splash stays open until it gets one.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(23, request.requestCode);
        assertFalse(splash.isFinishing());

        Activity page = Robolectric.buildActivity(WhatsNewActivity.class, request.intent).setup().get();
        // The page holds one child view per entry of the string array.
        assertEquals(app.getResources().getStringArray(R.array.dugif_whatsnew_text).length,
                ((ViewGroup) page.findViewById(R.id.durec_what_text_content)).getChildCount());
        page.findViewById(R.id.durec_what_go_it_btn).performClick();
        assertTrue(page.isFinishing());

        // Handing back the page's result, even RESULT_CANCELED, lets the splash open home and
        // finish.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void notShownOnFreshInstallOrSameVersion() {
        // fresh install: never updated, whatever the stored version
        installed(1000);
        AppSettings.setBuvc(0);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), opened(splash));
        // After the fresh-install run the stored version becomes the running code 1. That is why
        // the later updated run still goes straight home.
        assertEquals(1, AppSettings.getBuvc());

        // updated, but this version was already seen
        installed(2000);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), opened(splash));
    }
}
