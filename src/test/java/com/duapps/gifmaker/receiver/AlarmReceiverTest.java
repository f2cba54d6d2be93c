/*
 * Checks what happens when the alarm that the app's start schedules fires: daily reports are sent,
 * the last report time is stored, and the emoji provider preloads from a stub server. fire takes
 * the next scheduled alarm from the AlarmManager shadow, fires it and idles the main looper;
 * StartTests' hits and await count and wait for reported events. The second test moves the stored
 * report time to either side of the 12-hour mark.
 */
package com.duapps.gifmaker.receiver;

import static com.duapps.gifmaker.StartTests.await;
import static com.duapps.gifmaker.StartTests.hits;
import static com.duapps.gifmaker.StartTests.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.autoemoji.GIFKeyBoardServiceV2;
import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.duapps.gifmaker.autoemoji.cache.MemoryCache;
import com.duapps.gifmaker.autoemoji.network.NetworkEmojiProvider;
import com.duapps.gifmaker.stub.EmojiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/** J3: the 12-hour alarm that the app's start sets, received by the manifest's AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private static final long HOUR = 60 * 60 * 1000L;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Fires the alarm the app set at its start. */
    private void fire() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling runs the receiver's main-thread work before the caller reads the report time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmReportsAndPreloadsEmojis() throws Exception {
        // the emoji provider of a fresh process (its preload runs at most once an hour)
        ReflectionHelpers.setStaticField(NetworkEmojiProvider.class, "instance", null);
        EmojiServer server = new EmojiServer();
        // Points the emoji API at the stub server, which serves from the temporary folder.
        settings(app).edit().putString("emoji_api_base", server.start(tmp.getRoot())).commit();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + GIFKeyBoardServiceV2.class.getName());
        try {
            fire();
            // The stored time must lie within the last hour, that is, set by this fire.
            assertTrue(System.currentTimeMillis() - AppSettings.getLastReportTime() < HOUR);
            // Both events must be counted exactly once for a single fire.
            await("daily reports", () -> hits("daily") == 1 && hits("hide_window_status") == 1);
            // the tags load, then the hot tags
            await("emoji preload", () -> server.requests().stream().anyMatch(r -> r.contains("/portal/ime/listHots.do")));
        } finally {
            server.stop();
            // the emoji caches outlive this test's Application: leave them empty
            DiskBaseCache.getInstance().clear(null);
            ReflectionHelpers.setStaticField(MemoryCache.class, "instance", null);
            ReflectionHelpers.setStaticField(NetworkEmojiProvider.class, "instance", null);
        }
    }

    @Test
    public void reportsAtMostOnceIn12Hours() throws Exception {
        fire();
        long reported = AppSettings.getLastReportTime();
        // A second fire right away falls inside the window, so no report is made and the time
        // stays put.
        fire();
        assertEquals(reported, AppSettings.getLastReportTime());

        // One minute short of 12 hours ago: still inside the window, so firing keeps this exact
        // time.
        long lessThanHalfDay = System.currentTimeMillis() - 12 * HOUR + 60_000;
        AppSettings.setLastReportTime(lessThanHalfDay);
        fire();
        assertEquals(lessThanHalfDay, AppSettings.getLastReportTime());
        // One minute past 12 hours ago: outside the window, so firing reports again and stores a
        // current time.
        AppSettings.setLastReportTime(System.currentTimeMillis() - 12 * HOUR - 60_000);
        fire();
        // Compared with the first report time rather than for equality, since the new time comes
        // from the clock during fire.
        assertTrue(AppSettings.getLastReportTime() >= reported);
        await("second daily report", () -> hits("daily") == 2);
    }
}
