/*
 * Clicks the per-app toggle images of the keyboard settings page and reads each service intent the
 * application started. It then replays the start and stop intents into a DaemonService built by
 * Robolectric. getNextStartedService takes intents off the application's queue one at a time, so
 * each assertion sees only what the last click sent. One service controller handles both commands,
 * and its shadow reports the foreground notification and whether foreground was stopped.
 */
package com.duapps.gifmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.gifmaker.ui.fragment.GIFKeyboardSettingsActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** J5: the keyboard toggles of GIFKeyboardSettingsActivity start and stop the DaemonService keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void keyboardTogglesStartAndStopDaemon() {
        Application app = RuntimeEnvironment.getApplication();
        // offline, so the settings page skips its emoji preload
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The rows of R.id.apps are the keyboard apps; the test needs at least two.
        ViewGroup apps = Robolectric.buildActivity(GIFKeyboardSettingsActivity.class).setup().get().findViewById(R.id.apps);
        // first open: every keyboard app is on; turning one off keeps the daemon for the other
        apps.getChildAt(0).findViewById(R.id.select_state_img).performClick();
        // Null means no service intent at all, neither start nor stop, while another app is still
        // on.
        assertNull(shadowOf(app).getNextStartedService());
        apps.getChildAt(1).findViewById(R.id.select_state_img).performClick();
        // With both apps off, the daemon is told to stop.
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("stop_foreground", stop.getAction());
        apps.getChildAt(0).findViewById(R.id.select_state_img).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("start_foreground", start.getAction());

        // Start ids 1 and 3 are just distinct values handed to onStartCommand.
        ServiceController<DaemonService> daemon = Robolectric.buildService(DaemonService.class, start).create().startCommand(0, 1);
        // The daemon runs in the foreground under notification id 3000.
        assertEquals(3000, shadowOf(daemon.get()).getLastForegroundNotificationId());
        // The notification's tap intent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shadowOf(daemon.get()).getLastForegroundNotification().contentIntent)
                .getSavedIntent().getComponent().getClassName());
        // withIntent swaps the intent for the next command on the same running service.
        daemon.withIntent(stop).startCommand(0, 3);
        assertTrue(shadowOf(daemon.get()).isForegroundStopped());
    }
}
