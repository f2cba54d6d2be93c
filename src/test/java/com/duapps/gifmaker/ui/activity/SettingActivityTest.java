/*
 * Drives the settings screen the way a user would under Robolectric: each test opens it from the
 * home screen's settings button, taps rows and picks options in the dialogs they open. It then
 * checks both the stored AppSettings value and the summary text shown on the row. The helpers
 * share the main looper, which the tests advance by hand with idle so that posted and delayed work
 * runs before each check. Settings and cache state carry from step to step within a test, so order
 * matters: the cache is filled before the screen opens so its size summary counts it, and is
 * cleared near the end.
 */
package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.briromex.base.DuNotificationListenerService;
import com.briromex.base.LanguageHelper;
import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.main.brush.ColorfulSeekBar;
import com.duapps.screen.recorder.main.dialog.FeedbackDialog;
import com.duapps.screen.recorder.main.dialog.SettingsRadioDialog;
import com.duapps.screen.recorder.ui.DuSwitchButton;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /** Home screen, its settings button, then the settings screen it started. */
    public static SettingActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.actionbar_settings).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // The assertion proves the settings button targets SettingActivity; building the screen
        // from that same intent passes on whatever extras the home screen put in it.
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, next).setup().get();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, so delayed
     * posts fire; idle(0) runs only what is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The cast fails with ClassCastException if the id names a view that is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the settings row, then the option at index in the radio dialog it opens. */
    static void pick(Activity a, int row, int index) {
        a.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsRadioDialog && dialog.isShowing());
        // Options carry view ids equal to their position, so index 2 selects the third entry.
        dialog.findViewById(index).performClick();
        // Advancing 300 ms lets work posted by the click run before the dialog is checked as
        // closed.
        idle(300);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsStoreWhatTheDialogsPick() throws Exception {
        // 3 << 20 is 3,145,728 bytes, the size the screen later shows as "3M"; the entry saved
        // under the key smile is cache content that clearing must remove.
        try (RandomAccessFile f = new RandomAccessFile(new File(FileUtils.getCacheDir(), "big"), "rw")) {
            f.setLength(3 << 20);
        }
        File emoji = new File(RuntimeEnvironment.getApplication().getCacheDir(), "emoji.gif");
        Files.write(emoji.toPath(), new byte[]{'G', 'I', 'F'});
        DiskBaseCache.getInstance().save(emoji, "smile");
        assertNotNull(DiskBaseCache.getInstance().getFile("smile"));
        SettingActivity a = openFromHome();
        assertEquals("3M", text(a, R.id.clear_cache_summary));

        // Index 2 on the time limit dialog stores 60000 ms and the row reads "60s"; index 0 on
        // resolution stores 720, and index 1 on frame rate stores 5.
        pick(a, R.id.item_screen_rec_time_limit, 2);
        assertEquals(60000L, AppSettings.getScreenRecTimeLimit());
        assertEquals("60s", text(a, R.id.screen_rec_time_limit_summary));
        pick(a, R.id.item_screen_rec_resolution, 0);
        assertEquals(720, AppSettings.getScreenRecResolution());
        assertEquals("720p", text(a, R.id.screen_rec_resolution_summary));
        pick(a, R.id.item_screen_rec_fps, 1);
        assertEquals(5, AppSettings.getScreenRecFps());
        assertEquals("5 fps", text(a, R.id.screen_rec_fps_summary));
        // the option stored is the one marked when the dialog opens again
        a.findViewById(R.id.item_screen_rec_fps).performClick();
        // Option id 1 is the one picked above, so its view must be selected when the dialog
        // reopens; it is then dismissed without a pick, so 5 stays stored.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(1).isSelected());
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.item_screen_rec_hide_floating_item).performClick();
        assertTrue(AppSettings.isHideFloatingWindowWhenScreenRec());

        // shake to stop: the slider stores the sensitivity, the switch turns the function off
        a.findViewById(R.id.item_shake_to_stop).performClick();
        Dialog shake = ShadowDialog.getLatestDialog();
        ColorfulSeekBar bar = shake.findViewById(R.id.shake_seekbar);
        // The bar is laid out 400 px wide so touch positions map onto a known width; idle(150)
        // then lets work posted while the dialog opened run before the touch.
        bar.layout(0, 0, 400, 60);
        idle(150);
        long t = SystemClock.uptimeMillis();
        // Lifting the finger at x = 400, the right edge, must give the top sensitivity: 1 within
        // 0.05.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 30, 0));
        assertEquals(1f, AppSettings.getShakeToStopSensitivity(), 0.05f);
        // Tapping the switch row turns the whole function off: stored flag false, switch
        // unchecked, slider disabled and the row summary "Off".
        shake.findViewById(R.id.shake_switch_layout).performClick();
        assertFalse(AppSettings.isOpenShakeFunction());
        assertFalse(((DuSwitchButton) shake.findViewById(R.id.shake_switch)).getCheckStatus());
        assertFalse(bar.isEnabled());
        assertEquals("Off", text(a, R.id.shake_to_stop_summary));
        shake.dismiss();

        // The shortcut button must pin exactly one shortcut, whose intent opens the GIF feed
        // activity by class name.
        a.findViewById(R.id.create_short_cut).performClick();
        ShortcutManager shortcuts = a.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals("com.duapps.giffeed.GifFeedActivity",
                shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());

        a.findViewById(R.id.item_feedback).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedbackDialog);
        ShadowDialog.getLatestDialog().dismiss();

        a.findViewById(R.id.item_rate_us).performClick();
        // Rate us opens the store details page for this app's own package and limits the intent to
        // that one store package.
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());

        a.findViewById(R.id.item_clear_cache).performClick();
        // Clearing finishes asynchronously: the loop polls the activity's cacheClearing flag every
        // 10 ms, up to 500 times (about 5 s), and idle(0) runs any result posted back to the main
        // looper meanwhile.
        for (int i = 0; i < 500 && a.cacheClearing; i++) {
            Thread.sleep(10);
            idle(0);
        }
        // After clearing, the summary reads "0M" and the entry saved under smile is gone.
        assertEquals("0M", text(a, R.id.clear_cache_summary));
        assertNull(DiskBaseCache.getInstance().getFile("smile"));

        a.findViewById(R.id.item_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageAndStorageChoice() throws Exception {
        // every row of the language table names a locale whose resources give that row back
        Application app = RuntimeEnvironment.getApplication();
        for (String[] row : LanguageHelper.LANGUAGES) {
            LanguageHelper.setLocale(app, row[0]);
            assertEquals(row[0], LanguageHelper.getCurrentLanguage(app));
        }
        // A name not in the table falls back to "English".
        LanguageHelper.setLocale(app, "Klingon");
        assertEquals("English", LanguageHelper.getCurrentLanguage(app));

        File sd = new File(app.getCacheDir(), "sdcard");
        sd.mkdirs();
        // A removable volume rooted at a cache folder is registered and marked mounted before the
        // screen opens, so the location dialog lists it.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                "sd", sd, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        ShadowEnvironment.setExternalStorageState(sd, Environment.MEDIA_MOUNTED);
        SettingActivity a = openFromHome();
        // the SD card, offered while mounted, went away before the pick: attention dialog; OK stores
        // it, and with no card the location falls back to internal storage
        a.findViewById(R.id.item_video_location).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The card is marked removed after the dialog opened but before option 1 is tapped, which
        // is what brings up the attention dialog.
        ShadowEnvironment.setExternalStorageState(sd, Environment.MEDIA_REMOVED);
        dialog.findViewById(1).performClick();
        idle(300);
        Dialog attention = ShadowDialog.getLatestDialog();
        // It must be a second dialog, not the location dialog still in front.
        assertTrue(attention != dialog && attention.isShowing());
        attention.findViewById(R.id.pos_btn).performClick();
        // After OK, isUpdateEnabled reads true while getAutoRecoverLevel is 0, matching the
        // internal storage summary.
        assertTrue(AppSettings.isUpdateEnabled());
        assertEquals(0, AppSettings.getAutoRecoverLevel());
        assertEquals("Internal storage", text(a, R.id.video_location_summary));
        // with the card back the pick is stored at once and the app folder moves onto it
        ShadowEnvironment.setExternalStorageState(sd, Environment.MEDIA_MOUNTED);
        // With the card mounted again, option 1 stores 1 and the location row shows the DUGIFMaker
        // folder under the card root.
        pick(a, R.id.item_video_location, 1);
        assertEquals(1, AppSettings.getAutoRecoverLevel());
        assertEquals("SD card", text(a, R.id.video_location_summary));
        assertEquals(new File(sd, "DUGIFMaker").getPath(), text(a, R.id.video_location));

        // language: stored, applied, home brought back and settings rebuilt in it
        pick(a, R.id.item_language, 3);
        // Index 3 is Deutsch; the language getter is passed null here.
        assertEquals("Deutsch", AppSettings.getAppLanguage(null));
        // Started activities come back oldest first: the settings screen's own restart, then home.
        Intent self = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), self.getComponent().getClassName());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Equality means CLEAR_TOP is the only flag set on the home intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        // Rebuilding from the restart intent must show the new language's name in the summary.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class, self).setup().get();
        assertEquals("Deutsch", text(again, R.id.language_summary));
    }

    @Test
    public void notificationAccessBanner() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "NotificationAccessSettings";
        // The resolve entry makes the notification listener settings action resolvable through the
        // package manager.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), settings);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.actionbar_settings).performClick();
        // The controller is kept so the screen can later be taken through stop and back to resume.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(
                SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        SettingActivity a = controller.get();
        ViewGroup root = a.findViewById(R.id.root);
        // The banner is inserted as the first child of the root and is identified by its tag.
        View banner = root.getChildAt(0);
        assertEquals("notification_permission", banner.getTag());

        banner.performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", open.getAction());
        // 600 ms of looper time lets delayed work from the tap run.
        idle(600);

        // access granted: the system starts the listener service, which brings the home screen back
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + DuNotificationListenerService.class.getName());
        // The secure setting lists this package's listener component as enabled; creating the
        // service then starts the home screen from the application context.
        Robolectric.buildService(DuNotificationListenerService.class).create();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Cycling the same screen through stop and back to resume must drop the banner now that
        // access is granted; root is still the view found earlier.
        controller.pause().stop().restart().start().resume();
        assertNull(root.findViewWithTag("notification_permission"));
    }
}
