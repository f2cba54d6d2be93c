/*
 * Drives the float recorder through the notification of its foreground NotificationService.
 * GifFloatManager.start asks the application to start the service; the test takes that intent,
 * builds the service with it and delivers later service intents to the same controller. title()
 * and click() read the last foreground notification and inflate its RemoteViews into real views,
 * one to read the title text, the other to click the root. Screen capture goes through
 * ScreenCaptureStandIn's shadows and helpers, which answer the consent request, advance the
 * recording and are reset after each test.
 */
package com.duapps.gifmaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.duapps.screen.recorder.main.gif.ScreenCaptureStandIn;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
// The capture stand-in fills ImageReader images; the native ImageReader posts none from a Surface.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {ScreenCaptureStandIn.ShadowProjectionManager.class, ScreenCaptureStandIn.ShadowProjection.class,
        ScreenCaptureStandIn.ShadowDisplay.class, ScreenCaptureStandIn.ShadowImage.class})
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, so what ScreenCaptureStandIn kept does not
        // reach the next test.
        ScreenCaptureStandIn.reset(app);
    }

    /** The float's notification shows "ready"; its button starts a recording, then stops it. */
    @Test
    public void notificationButtonStartsAndStopsRecording() throws Exception {
        // Settings.canDrawOverlays now reports true for the app.
        ShadowSettings.setCanDrawOverlays(true);
        // 60,000 ms is far above the 500 ms run below, so the limit does not end the recording
        // first.
        AppSettings.setScreenRecTimeLimit(60000);
        GifFloatManager.start(app);
        // Idling first lets start's posted work queue the service intent read next.
        ScreenCaptureStandIn.idle();
        Intent start = shadowOf(app).getNextStartedService();
        // Start id 1; the update below uses 2.
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.dugif_gifrecorder_notification_state_ready), title(service.get()));

        click(service.get());
        // The tap asks for capture consent, and answering RESULT_OK lets the recording begin.
        ScreenCaptureStandIn.answerConsent(app, Activity.RESULT_OK);
        assertTrue(GifFloatManager.isGifRecording());
        Intent update = shadowOf(app).getNextStartedService();
        // Other service intents queued since then are skipped until the update_foreground one.
        while (update != null && !"update_foreground".equals(update.getAction())) {
            update = shadowOf(app).getNextStartedService();
        }
        service.withIntent(update).startCommand(0, 2);
        assertEquals(app.getString(R.string.dugif_gifrecorder_notification_state_recording), title(service.get()));

        // Records for 500 ms before the second tap stops it.
        ScreenCaptureStandIn.runFor(500);
        click(service.get());
        assertFalse(GifFloatManager.isGifRecording());
    }

    private static String title(NotificationService service) {
        Notification n = shadowOf(service).getLastForegroundNotification();
        // RemoteViews.apply inflates the notification layout into real views under a throwaway
        // FrameLayout, so its text can be read.
        View view = n.contentView.apply(service, new FrameLayout(service));
        return ((TextView) view.findViewById(R.id.title)).getText().toString();
    }

    /** A tap on the notification sends its pending broadcast to the float's receiver. */
    private static void click(NotificationService service) throws Exception {
        Notification n = shadowOf(service).getLastForegroundNotification();
        View view = n.contentView.apply(service, new FrameLayout(service));
        view.findViewById(R.id.root).performClick();
        // Idling delivers the broadcast, so the receiver's work is done before the caller's
        // assertions.
        ScreenCaptureStandIn.idle();
    }
}
