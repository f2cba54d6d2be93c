/*
 * Checks what GIFMakerApp.onCreate leaves behind once Robolectric has created the application from
 * the manifest. It then checks what a second onCreate and the launcher activity do. Application
 * state is read directly: singletons, the notify registry, a flag in the ipl_lib preferences and
 * the next scheduled alarm. Report counts come from hits, which counts matching GAv4 log lines,
 * polled with await because reports arrive later. Settings written before the second onCreate
 * decide whether it starts the daemon.
 */
package com.duapps.gifmaker;

import static com.duapps.gifmaker.StartTests.await;
import static com.duapps.gifmaker.StartTests.hits;
import static com.duapps.gifmaker.StartTests.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.briromex.base.AppSettings;
import com.daldato.common.notify.NotifyRegistry;
import com.duapps.gifmaker.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** J1: the app's start, GIFMakerApp.onCreate (run by Robolectric from the manifest), then the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GIFMakerAppTest {

    @Test
    public void startRunsWholeThenSplashOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app keeps the application Robolectric created as its instance.
        assertSame(app, GIFMakerApp.getInstance());
        assertTrue(AppSettings.getFirstInstallTime() > 0);
        assertSame(app, NotifyRegistry.getContext());
        // A handler is registered under "open" during start.
        assertTrue(NotifyRegistry.getHandler("open") != null);
        // the attribution SDK got its sender and the install was reported once
        assertTrue(app.getSharedPreferences("ipl_lib", Context.MODE_PRIVATE).getBoolean("install_reported", false));
        await("start-up reports", () -> hits("newuser") == 1 && hits("active") == 1);

        // peekNextScheduledAlarm looks at the next alarm without removing it.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 12 × 60 × 60 × 1000 = 43,200,000 ms, a repeat every twelve hours that wakes the device.
        assertEquals(12 * 60 * 60 * 1000L, alarm.getIntervalMs());
        assertEquals("com.duapps.gif.emoji.gifmaster.action.TWELVE_HOURS_ALARM", shadowOf(alarm.operation).getSavedIntent().getAction());

        // no keyboard app is on, so no daemon; a later start with one on starts it
        assertNull(shadowOf(app).getNextStartedService());
        // Written straight to the app's settings file before rerunning onCreate, which reads it.
        settings(app).edit().putString("keyboard_enabled_pkg", ":com.whatsapp").commit();
        app.onCreate();
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertEquals("start_foreground", daemon.getAction());
        // the second start is no first open
        await("second active report", () -> hits("active") == 2);
        // newuser stays at one while active reaches two.
        assertEquals(1, hits("newuser"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the manifest's launch intent and is loaded by name.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher activity hands over to MainActivity and finishes itself.
        assertTrue(splash.isFinishing());
        // Building MainActivity from that intent must inflate a layout that has the action bar
        // view.
        assertTrue(Robolectric.buildActivity(MainActivity.class, next).setup().get().findViewById(
                com.duappsi.gif.emoji.gifmaster.R.id.actionbar) != null);
    }
}
