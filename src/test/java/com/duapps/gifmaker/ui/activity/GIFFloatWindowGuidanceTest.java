/*
 * Walks the "Record GIF" flow across four screens: MainActivity, the float guide, the overlay
 * permission explanation, and the settings result that starts the recording float. Each step
 * builds the next activity from the intent the previous one started, and idles the main looper
 * after every click so posted work runs. The flow is then repeated on a fresh MainActivity to show
 * the guide is not opened again. tearDown resets ScreenCaptureStandIn's state after every test,
 * failed ones included.
 */
package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.TextView;

import com.duapps.gifmaker.NotificationService;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.duapps.screen.recorder.main.gif.RequestDrawOverlayPermissionActivity;
import com.duapps.screen.recorder.main.gif.ScreenCaptureStandIn;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class GIFFloatWindowGuidanceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        ScreenCaptureStandIn.reset(app);
    }

    /**
     * "Record GIF" shows the float guide on first use only; its "got it" starts the float, which
     * without the overlay permission explains it and opens the system settings screen first.
     */
    @Test
    public void recordButtonShowsGuideOnceThenFloatAfterOverlayPermission() {
        // Overlays start out disallowed, so "got it" must go through the permission screen.
        ShadowSettings.setCanDrawOverlays(false);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.gif_recorder).performClick();
        idle();
        // The home screen finishes once it has started the guide.
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GIFFloatWindowGuidance.class.getName(), next.getComponent().getClassName());

        Activity guide = Robolectric.buildActivity(GIFFloatWindowGuidance.class, next).setup().get();
        idle();
        // Laid out for 1080 px wide, scaled to this screen's width.
        int width = app.getResources().getDisplayMetrics().widthPixels;
        // The button width is 480 px at a screen width of 1080 px, scaled linearly: a 720 px
        // screen gives (int) (480 × 0.6667) = 320.
        assertEquals((int) (480 * (width / 1080f)), guide.findViewById(R.id.btn_ok).getLayoutParams().width);
        guide.findViewById(R.id.btn_ok).performClick();
        idle();
        assertTrue(guide.isFinishing());
        // Without the overlay permission, the float is not started yet.
        assertFalse(GifFloatManager.isEnabled());
        // This intent is started from the application context, so it is read from the
        // application's shadow, not the guide's.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestDrawOverlayPermissionActivity.class.getName(), ask.getComponent().getClassName());

        Activity explain = Robolectric.buildActivity(RequestDrawOverlayPermissionActivity.class, ask).setup().get();
        TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg);
        assertTrue(msg.getText().toString().contains(app.getString(R.string.app_name)));
        // The explanation dialog's OK button opens the system overlay settings for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(explain).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The settings screen is aimed at this app through a "package:" Uri.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.intent.getData());

        // The permission is granted before the result comes back. The result code is
        // RESULT_CANCELED, yet the float is expected to start.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(explain).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(explain.isFinishing());
        assertTrue(GifFloatManager.isEnabled());
        WindowManager wm = app.getSystemService(WindowManager.class);
        // The float's view has been added to the window manager.
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().isEmpty());
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Cleared so that the assertNull below sees only intents started on the second visit.
        shadowOf(app).clearNextStartedActivities();
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.gif_recorder).performClick();
        idle();
        // The guide is not opened a second time, and the float is still enabled.
        assertNull("the guide shows once", shadowOf(app).getNextStartedActivity());
        assertTrue(GifFloatManager.isEnabled());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
