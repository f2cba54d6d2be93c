/*
 * Tests MainActivity's home screen under LEGACY graphics: the two tabs and the screens each button
 * opens, the first-use guide for each A/B group, the two local broadcasts, and the "My GIFs" list
 * built by MediaRows. Each test calls UserGuideHelper.onGuideEvent before building the activity.
 * Group 3 shows no guide, so the tests that use it see no started activity from the guide. tap
 * clicks, idles the main looper and returns the next started intent.
 */
package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duapps.gifmaker.NotificationService;
import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.gifmaker.mediapicker.MediaPickerActivity;
import com.duapps.gifmaker.mediapicker.MediaPreviewActivity;
import com.duapps.gifmaker.mediapicker.MediaRows;
import com.duapps.gifmaker.ui.fragment.GIFKeyboardGuidanceActivity;
import com.duapps.gifmaker.ui.fragment.GIFKeyboardSettingsActivity;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.main.gif.GifFloatManager;
import com.duapps.screen.recorder.main.rate.DuRateActivity;
import com.duapps.screen.recorder.ui.DuTabLayout;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MainActivityTest {

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This removes the intent it returns; it returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** J7: both tabs, and each "Make GIF" button opens what its code opens. */
    @Test
    public void makeGifButtonsOpenTheirScreens() {
        // Group 3, so that no guide activity comes before the intents tap reads.
        UserGuideHelper.onGuideEvent(3);
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DuTabLayout tabs = activity.findViewById(R.id.tab_bar);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Make GIF", tabs.getTabAt(0).getText().toString());
        assertEquals("My GIFs", tabs.getTabAt(1).getText().toString());

        assertEquals(CaptureActivity.class.getName(), tap(activity, R.id.gif_camera).getComponent().getClassName());
        // The accessibility service is off: the keyboard guide opens first.
        assertEquals(GIFKeyboardGuidanceActivity.class.getName(), tap(activity, R.id.gif_keyboard).getComponent().getClassName());

        Intent video = tap(activity, R.id.video2gif);
        assertEquals(MediaPickerActivity.class.getName(), video.getComponent().getClassName());
        // Video selection passes DATA_TYPE 0 and REQUEST_CODE 234; the image and GIF pickers below
        // use 1 and 236.
        assertEquals(0, video.getIntExtra("DATA_TYPE", -1));
        assertEquals(234, video.getIntExtra("REQUEST_CODE", 0));
        Intent images = tap(activity, R.id.image2gif);
        assertEquals(1, images.getIntExtra("DATA_TYPE", -1));
        assertEquals(100, images.getIntExtra("MAX_COUNT", 0));
        // Image selection allows up to 100 items and lists all images; the GIF editor button sets
        // SHOW_ONLY_GIF.
        assertFalse(images.getBooleanExtra("SHOW_ONLY_GIF", true));
        Intent gifs = tap(activity, R.id.gif_editor);
        assertTrue(gifs.getBooleanExtra("SHOW_ONLY_GIF", false));
        assertEquals(236, gifs.getIntExtra("REQUEST_CODE", 0));

        // The first recorder tap shows the float guide and leaves the home screen.
        assertEquals(GIFFloatWindowGuidance.class.getName(), tap(activity, R.id.gif_recorder).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Later taps start the recording float (overlays allowed) and its notification.
        ShadowSettings.setCanDrawOverlays(true);
        // A new home screen is built, because the first one is finishing.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.findViewById(R.id.gif_recorder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GifFloatManager.isEnabled());
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The float is stopped so that it does not carry into later tests.
        GifFloatManager.stop(again);
    }

    /** J7: the first-use guide runs once, for new users, as the A/B group says. */
    @Test
    public void firstUseGuideFollowsGroup() {
        // Group 1 shows the in-page hint.
        UserGuideHelper.onGuideEvent(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Advances the main looper clock by 100 ms so delayed posts run; the hint is checked after
        // that.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.hintVisible);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_usage_hint).getVisibility());
        // Back closes the hint (not the page) and goes on to the camera.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.first_usage_hint).getVisibility());
        assertFalse(activity.isFinishing());
        assertEquals(CaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The routine has moved past the home page: a second visit shows nothing.
        controller.pause().resume();
        assertFalse(activity.hintVisible);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Group 2 opens the camera at once; group 3 gets no guide.
        UserGuideHelper.resetAllGuides();
        UserGuideHelper.onGuideEvent(2);
        Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CaptureActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        UserGuideHelper.resetAllGuides();
        UserGuideHelper.onGuideEvent(3);
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(third).getNextStartedActivity());
        assertFalse(third.hintVisible);
    }

    /** J7: the two local broadcasts. */
    @Test
    public void localBroadcastsRestartAndAskForRating() {
        UserGuideHelper.onGuideEvent(3);
        // A package with the store's package name is installed before the activity is built; the
        // rating part below expects DuRateActivity to open.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        broadcasts.sendBroadcast(new Intent("accessibility_service_connected"));
        shadowOf(Looper.getMainLooper()).idle();
        // The home screen comes forward (CLEAR_TOP), then the keyboard settings open on top (latest first here).
        assertEquals(GIFKeyboardSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second read gets the home intent.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly CLEAR_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());

        broadcasts.sendBroadcast(new Intent("trigger_rate"));
        shadowOf(Looper.getMainLooper()).idle();
        // A rate broadcast received while resumed only sets the pending flag.
        assertTrue(activity.pendingRateTrigger);
        // The resume uses up the flag.
        controller.pause().resume();
        assertFalse(activity.pendingRateTrigger);
        // The rate screen opens once the clock is advanced by 500 ms.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(DuRateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** J8: "My GIFs" lists the MediaStore GIFs and the WhatsApp GIFs by date; a tap opens the preview. */
    @Test
    public void myGifsListsGifsAndOpensPreview() throws Exception {
        UserGuideHelper.onGuideEvent(3);
        MediaRows media = MediaRows.install();
        // The last argument is each GIF's date: older at 1000 and newer at 3000, with the WhatsApp
        // GIF at 2000 between them.
        String older = media.addGif("Pictures", "older.gif", 1, 1000);
        String newer = media.addGif("Download", "newer.gif", 1, 3000);
        String whatsApp = MediaRows.addWhatsAppGif("wa.mp4", 2000);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_photos);
        // The count alone is not enough: the click below needs the child views to be laid out.
        MediaRows.idleUntil(() -> grid.getAdapter().getItemCount() > 0 && grid.getChildCount() > 0);
        assertEquals(3, grid.getAdapter().getItemCount());

        // Sorted by date with the newest first (3000, 2000, 1000), child 1 is the WhatsApp GIF, so
        // current_item is 1.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("mygifs", preview.getStringExtra("from"));
        assertEquals(1, preview.getIntExtra("current_item", -1));
        List<String> paths = MediaListCache.getList(preview.getStringExtra("mediaItems"));
        // The preview receives the whole list in grid order, not just the tapped item.
        assertEquals(Arrays.asList(newer, whatsApp, older), paths);
    }

    /** J8: with no GIFs the empty view shows instead of the grid. */
    @Test
    public void myGifsShowsEmptyView() throws Exception {
        UserGuideHelper.onGuideEvent(3);
        MediaRows.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View grid = activity.findViewById(R.id.rv_photos);
        // With no GIFs the grid turns INVISIBLE, not GONE.
        MediaRows.idleUntil(() -> grid.getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, grid.getVisibility());
        TextView message = activity.findViewById(R.id.durec_empty_message);
        // isShown also requires every parent to be visible, so the empty message is on screen.
        assertTrue(message.isShown());
        assertEquals(activity.getString(R.string.durec_no_available_gif), message.getText().toString());
    }
}
