/*
 * Exercises the GIF keyboard settings screen, where each app row has a toggle and an icon. setUp
 * clears shared keyboard state through KeyboardTestKit, starts an EmojiServer on a temporary
 * folder and registers a launcher activity for the first app's package only. That makes one app
 * count as installed and the second not; tearDown stops the server. Each test then reads the
 * stored package list, toasts, started services and started activities through the
 * ShadowApplication kept in app.
 */
package com.duapps.gifmaker.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.DaemonService;
import com.duapps.gifmaker.autoemoji.KeyboardTestKit;
import com.duapps.gifmaker.stub.EmojiServer;
import com.duapps.screen.recorder.main.gif.RequestDrawOverlayPermissionActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GIFKeyboardSettingsActivityTest {
    /**
     * The launcher component registered for the installed app; clicking its icon must start
     * exactly this component.
     */
    private static final ComponentName WHATSAPP_MAIN = new ComponentName("com.whatsapp", "com.whatsapp.Main");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private EmojiServer server;
    private ShadowApplication app;

    @Before
    public void setUp() throws Exception {
        KeyboardTestKit.reset();
        app = shadowOf(RuntimeEnvironment.getApplication());
        server = KeyboardTestKit.startServer(folder.getRoot(), 0);
        // WhatsApp is installed, Messenger is not.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(WHATSAPP_MAIN);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(WHATSAPP_MAIN, launcher);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String toast() {
        // Reads the text of the app's custom toast layout rather than a plain toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg)).getText().toString();
    }

    private Intent nextService() {
        // Takes the next started service and requires it to be DaemonService; callers then check
        // its action.
        Intent intent = app.getNextStartedService();
        assertEquals(DaemonService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** J31: the toggles store the apps and start or stop the daemon; icons launch an app or ask. */
    @Test
    public void togglesStoreAppsAndRunTheDaemon() throws Exception {
        // With no overlay permission, the first visit must also start the permission request
        // activity.
        ShadowSettings.setCanDrawOverlays(false);
        GIFKeyboardSettingsActivity activity = Robolectric.buildActivity(GIFKeyboardSettingsActivity.class).setup().get();
        // The first visit turns both apps on, asks for the overlay permission and preloads the GIFs.
        assertEquals(new HashSet<>(Arrays.asList("com.whatsapp", "com.facebook.orca")), new HashSet<>(AppSettings.getKeyboardEnabledPackages()));
        assertEquals(RequestDrawOverlayPermissionActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Waits until the server has seen the tag list request for English, the GIF preload.
        KeyboardTestKit.waitFor("the preload", () -> server.requests().contains("/portal/ime/listTags.do?local=en"));

        ViewGroup apps = activity.findViewById(R.id.apps);
        View whatsApp = apps.getChildAt(0).findViewById(R.id.select_state_img);
        View messenger = apps.getChildAt(1).findViewById(R.id.select_state_img);
        assertTrue(whatsApp.isSelected() && messenger.isSelected());
        // Turning off one app of two stores the rest and starts no service; turning off the last
        // empties the list, shows the off toast and sends stop_foreground.
        whatsApp.performClick();
        assertEquals(Arrays.asList("com.facebook.orca"), AppSettings.getKeyboardEnabledPackages());
        assertNull(app.getNextStartedService());
        messenger.performClick();
        assertTrue(AppSettings.getKeyboardEnabledPackages().isEmpty());
        assertEquals("The GIF keyboard is off", toast());
        assertEquals("stop_foreground", nextService().getAction());

        View whatsAppIcon = apps.getChildAt(0).findViewById(R.id.icon);
        // The icon of a disabled app only asks for the toggle first.
        whatsAppIcon.performClick();
        assertEquals("Turn on the GIF keyboard for WhatsApp first", toast());
        // Going from none to one enabled app sends start_foreground; the icon then launches the
        // registered component.
        whatsApp.performClick();
        assertEquals(Arrays.asList("com.whatsapp"), AppSettings.getKeyboardEnabledPackages());
        assertEquals("start_foreground", nextService().getAction());
        whatsAppIcon.performClick();
        assertEquals(WHATSAPP_MAIN, app.getNextStartedActivity().getComponent());
        // The second row's package has no activity registered, so tapping it asks to install.
        apps.getChildAt(1).performClick();
        assertEquals("Please install Messenger first", toast());

        GIFKeyboardGuidanceActivity guide = Robolectric.buildActivity(GIFKeyboardGuidanceActivity.class).setup().get();
        // The guidance screen's OK button finishes it.
        guide.findViewById(R.id.btn_ok).performClick();
        assertTrue(guide.isFinishing());
    }

    /** Only the first visit turns every app on; with the overlay permission granted nothing is asked. */
    @Test
    public void laterVisitsKeepTheChoice() {
        // Overlay permission is granted, so no activity may be started on either visit.
        ShadowSettings.setCanDrawOverlays(true);
        GIFKeyboardSettingsActivity first = Robolectric.buildActivity(GIFKeyboardSettingsActivity.class).setup().get();
        ((ViewGroup) first.findViewById(R.id.apps)).getChildAt(0).findViewById(R.id.select_state_img).performClick();
        first.finish();
        // The second instance reads the stored list instead of turning every app on again.
        GIFKeyboardSettingsActivity again = Robolectric.buildActivity(GIFKeyboardSettingsActivity.class).setup().get();
        assertEquals(Arrays.asList("com.facebook.orca"), AppSettings.getKeyboardEnabledPackages());
        assertFalse(((ViewGroup) again.findViewById(R.id.apps)).getChildAt(0).findViewById(R.id.select_state_img).isSelected());
        assertNull(app.getNextStartedActivity());
    }
}
