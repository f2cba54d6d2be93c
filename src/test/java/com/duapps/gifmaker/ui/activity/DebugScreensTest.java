/*
 * Checks the debug and older screens. The first test confirms that six activities are declared in
 * the manifest, presses DebugActivity's buttons and checks AppSettings, UserGuideHelper and the
 * started rate screen, then sets TestPlayerActivity's fields and opens the remaining pages. The
 * second test runs ModifyActivity over the DeviceStandIns codec and EGL shadows, turning a
 * generated GIF of five 400 ms frames into a 10 fps GIF. The button helper finds views that have
 * no id by their exact text.
 */
package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.briromex.base.AppSettings;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.media.DeviceStandIns;
import com.duapps.screen.recorder.util.MediaTestKit;
import com.duapps.screen.recorder.main.rate.DuRateActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /** The button showing text (the layout gives the onClick buttons no id). */
    private static android.view.View button(Activity a, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches any text that contains the query, ignoring case, so "Rate
        // guide" would also find "Clear rate guide"; this keeps exact matches only.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        // Fails unless exactly one view carries that text.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void debugAndLegacyScreensOpenAndWork() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> c : new Class<?>[]{DebugActivity.class, TestPlayerActivity.class, ModifyActivity.class,
                PreviewActivity.class, ResultPageActivity.class, CreatedGIFOperationActivity.class}) {
            // getActivityInfo throws for an activity the manifest does not declare, so an
            // undeclared screen fails here.
            assertNotNull(pm.getActivityInfo(new android.content.ComponentName(
                    RuntimeEnvironment.getApplication(), c.getName()), 0));
        }

        // debug: its buttons reset the flags, force a guide group and open the rate prompt
        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // A nonzero value, so that the reset to 0 is visible.
        AppSettings.setBuvc(5);
        debug.findViewById(R.id.clear_what_is_new_flag).performClick();
        assertEquals(0, AppSettings.getBuvc());
        // Forces guide group 2: code 2 is in the set and code 1 is not.
        debug.findViewById(R.id.force_b_type).performClick();
        assertTrue(UserGuideHelper.isInCodeSet(2));
        assertFalse(UserGuideHelper.isInCodeSet(1));
        // Set to 2 for the same reason, before "Clear rate guide" resets it.
        AppSettings.setRgdt(2);
        button(debug, "Clear rate guide").performClick();
        assertEquals(0, AppSettings.getRgdt());
        button(debug, "Rate guide").performClick();
        assertEquals(DuRateActivity.class.getName(),
                shadowOf(debug).getNextStartedActivity().getComponent().getClassName());

        // player test: the three numbers set the picker's range and time
        TestPlayerActivity player = Robolectric.buildActivity(TestPlayerActivity.class).setup().get();
        ((EditText) player.findViewById(R.id.start_edit)).setText("1000");
        ((EditText) player.findViewById(R.id.cur_edit)).setText("2500");
        ((EditText) player.findViewById(R.id.end_edit)).setText("4000");
        // Confirm reads the three fields; the picker's time becomes the middle value, 2500.
        player.findViewById(R.id.confirm).performClick();
        assertEquals(2500, player.startTimePicker.getTime());

        // preview and result pages open with their views; the operation page opens empty
        assertNotNull(Robolectric.buildActivity(PreviewActivity.class).setup().get().findViewById(R.id.save));
        // The result page gets its source as a file Uri in "source_path".
        Activity result = Robolectric.buildActivity(ResultPageActivity.class, new Intent()
                .putExtra("source_path", Uri.fromFile(new File("/sdcard/DUGIFMaker/a.gif")))).setup().get();
        assertNotNull(result.findViewById(R.id.gif_player));
        // With an empty intent the operation page stays open instead of finishing.
        assertFalse(Robolectric.buildActivity(CreatedGIFOperationActivity.class).setup().get().isFinishing());
    }

    @Test
    @Config(shadows = {DeviceStandIns.Muxer.class, DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class,
            DeviceStandIns.Egl14.class, DeviceStandIns.EglExt.class, DeviceStandIns.NativeSurface.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void modifyTurnsGifIntoTenFpsGif() throws Exception {
        // The device shadows are installed before the activity is built, because the activity
        // starts its work in setup().
        DeviceStandIns.install();
        // 5 frames of 400 ms, sent as a GIF (for_what 3)
        File gif = MediaTestKit.makeGif(new File(RuntimeEnvironment.getApplication().getFilesDir(), "in.gif"),
                64, 48, 400, 400, 400, 400, 400);
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(new MediaItem(1, gif.getPath(), 4, 0, MediaItem.MediaType.IMAGE));
        // "SourcePath" carries the single GIF item, and for_what 3 selects GIF input.
        ModifyActivity modify = Robolectric.buildActivity(ModifyActivity.class, new Intent().putExtra("for_what", 3)
                .putParcelableArrayListExtra("SourcePath", items)).setup().get();
        // a "finished" toast after loading and another after saving
        MediaTestKit.waitFor(() -> ShadowToast.shownToastCount() == 2, 60000);
        assertEquals(100, modify.progressBar.getProgress());
        GifDecoder out = new GifDecoder(new InputSource.FileSource(modify.outputPath));
        assertEquals(64, out.getWidth());
        assertEquals(48, out.getHeight());
        // the 2.04 s video (25 fps plus the closing frame) sampled at 10 fps: 21 frames of 100 ms
        assertEquals(21, out.getNumberOfFrames());
        // The last frame, index 20, also lasts 100 ms.
        assertEquals(100, out.getFrameDuration(20));
    }
}
