/*
 * Drives the rate guide end to end under Robolectric. It first checks the two conditions that hold
 * it back: no store package installed, and the remote switch off. It then checks the broadcast
 * that queues the prompt for the home screen, the once-a-day rule and the show cap kept in
 * AppSettings, and the prompt's star animation and confirm button. Every check goes through
 * shown(), which advances the main looper clock 600 ms and then pops the next started activity.
 * The steps form one test because each stage relies on the counter and last-show time left by the
 * stage before it.
 */
package com.duapps.screen.recorder.main.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.screen.recorder.main.datapipe.DataPipeManager;
import com.duapps.screen.recorder.main.datapipe.PipeServerApp;
import com.duapps.screen.recorder.main.rate.like.LikeButton;
import com.duapps.screen.recorder.util.MediaTestKit;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateGuideManagerTest {
    /**
     * The Robolectric application; the package manager, the preferences and the started-activity
     * queue used below all belong to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the guide started within the next 600 ms, or null. */
    private Intent shown() {
        // Advances the looper's clock instead of only draining its queue, so work the guide posts
        // with a delay of up to 600 ms runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Pops one intent, and null means nothing was started since the last pop. That is why the
        // test calls shown() once right after setup, to drain whatever the home screen started
        // itself.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Writes the cached config for pipe key 2 straight into the data pipe's preferences, so the
     * guide sees the remote switch on or off. commit() writes synchronously, so the very next call
     * reads the new value.
     */
    private void setSwitch(boolean on) {
        app.getSharedPreferences("sp_data_pipe", Context.MODE_PRIVATE).edit()
                .putString("pipe_2", "{\"enable\":" + on + "}").commit();
    }

    @Test
    @Config(application = PipeServerApp.class)
    public void rateGuideRulesAndStars() throws Exception {
        // The controller is kept because the broadcast path opens the prompt only when this
        // activity resumes, which the test triggers later with pause().resume().
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shown();
        // no store app, or the remote switch off: nothing shown, nothing counted
        RateGuideManager.showRateGuide(app);
        assertNull(shown());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registering the store package clears the first condition, so from here on only the
        // remote switch holds the guide back.
        shadowOf(app.getPackageManager()).installPackage(store);
        // the switch as the config server served it at the app's start: off
        MediaTestKit.waitFor(() -> DataPipeManager.getInstance().getPipeKey(2) != null, 10000);
        RateGuideManager.showRateGuide(app);
        assertNull(shown());
        // The counter is still 0, so a suppressed call counts nothing.
        assertEquals(0, AppSettings.getRgdt());

        // a finished save asks the home screen for the prompt; it opens when home comes back
        setSwitch(true);
        // The broadcast starts nothing by itself: the idle delivers it, and only the home screen's
        // pause/resume turns it into a start.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("trigger_rate"));
        shadowOf(Looper.getMainLooper()).idle();
        home.pause().resume();
        Intent rate = shown();
        assertEquals(DuRateActivity.class.getName(), rate.getComponent().getClassName());
        assertEquals(1, AppSettings.getRgdt());
        // once a day
        RateGuideManager.showRateGuide(app);
        assertNull(shown());
        // Moving the stored time back 86,400,000 ms stands for one day passing, so this call shows
        // again and raises the count from 1 to 2.
        AppSettings.setLastRgdtTime(AppSettings.getLastRgdtTime() - 86400000L);
        RateGuideManager.showRateGuide(app);
        assertEquals(DuRateActivity.class.getName(), shown().getComponent().getClassName());
        assertEquals(2, AppSettings.getRgdt());
        // at most 3 shows
        AppSettings.setRgdt(3);
        AppSettings.setLastRgdtTime(AppSettings.getLastRgdtTime() - 86400000L);
        RateGuideManager.showRateGuide(app);
        assertNull(shown());

        // the prompt: the hand lights the five stars, confirm opens the store and ends the guide
        Activity activity = Robolectric.buildActivity(DuRateActivity.class, rate).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LikeButton five = dialog.findViewById(R.id.durec_rate_star_five);
        assertFalse(five.isLiked());
        // Two seconds of looper time lets the hand animation light every star; the fifth was still
        // unlit just before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int id : new int[]{R.id.durec_rate_star_one, R.id.durec_rate_star_two,
                R.id.durec_rate_star_three, R.id.durec_rate_star_four, R.id.durec_rate_star_five}) {
            assertTrue(((LikeButton) dialog.findViewById(id)).isLiked());
        }
        assertEquals(View.GONE, dialog.findViewById(R.id.durec_rate_hand).getVisibility());
        // Confirm must open the store page for this package, pinned to the store package, and set
        // the counter to 6, above the cap of 3.
        dialog.findViewById(R.id.durec_rate_btn).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertEquals(6, AppSettings.getRgdt());
        assertFalse(dialog.isShowing());
        // Finishing the activity is posted, so the looper must run before isFinishing() turns
        // true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
