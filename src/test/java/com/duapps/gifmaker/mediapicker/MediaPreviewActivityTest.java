/*
 * Drives MediaPreviewActivity under Robolectric on GIFs and PNGs written into a MediaRows
 * provider: swiping, the info dialog, share targets, delete, edit, and returning a selection to
 * the picker. One open overload builds the intent through MediaListCache's builder with source
 * "mygifs" and the first path current; the other takes any intent, such as the one the picker
 * starts. Both wait until imagePreviewFragment is set, since it may appear only after setup
 * returns. The mode-one test reaches the preview from a real picker tap through
 * MediaPickerActivityTest's package-level helpers.
 */
package com.duapps.gifmaker.mediapicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MediaPreviewActivityTest {

    private static MediaPreviewActivity open(Intent intent) throws Exception {
        MediaPreviewActivity preview = Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
        MediaRows.idleUntil(() -> preview.imagePreviewFragment != null);
        return preview;
    }

    private static MediaPreviewActivity open(String... paths) throws Exception {
        return open(MediaListCache.createBuilder().setFrom("mygifs").setMediaItems(new ArrayList<>(Arrays.asList(paths)))
                .setCurrentItem(0).buildIntent(RuntimeEnvironment.getApplication()));
    }

    private static String title(MediaPreviewActivity preview) {
        // Shows the current item's name without its extension, so first.gif reads "first".
        return ((TextView) preview.findViewById(R.id.__picker_title)).getText().toString();
    }

    /** J10: swipe, info, share and delete (3423 once the last one goes). */
    @Test
    public void swipeInfoShareDelete() throws Exception {
        MediaRows media = MediaRows.install();
        String first = media.addGif("Pictures", "first.gif", 2, 1000);
        // Each addGif frame is 8x8 with a 100 ms delay, which the info dialog reports as 10 fps.
        String second = media.addGif("Pictures", "second.gif", 1, 2000);
        MediaPreviewActivity preview = open(first, second);
        assertEquals("first", title(preview));
        ((ViewPager) preview.findViewById(R.id.vp_photos)).setCurrentItem(1);
        assertEquals("second", title(preview));

        preview.findViewById(R.id.__picker_info).performClick();
        // The info text is the first FontTextView found in the dialog's view tree.
        String info = infoText(ShadowDialog.getLatestDialog());
        assertTrue(info, info.contains(second));
        assertTrue(info, info.contains("8x8"));
        assertTrue(info, info.contains(preview.getString(R.string.dugif_nfps_fmt, 10)));
        ShadowDialog.getLatestDialog().dismiss();

        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.chat";
        target.activityInfo.name = "com.example.chat.Send";
        target.nonLocalizedLabel = "Chat";
        // Registers a single app that accepts ACTION_SEND of image/gif, so the share dialog must
        // list exactly that one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/gif"), target);
        preview.findViewById(R.id.durec_picture_share).performClick();
        // The share dialog's list fills only after posted work runs.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.durec_share_list_recycle_view);
        assertEquals(1, targets.getAdapter().getItemCount());
        assertEquals("Chat", ((TextView) targets.getChildAt(0).findViewById(R.id.durec_share_label)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        preview.findViewById(R.id.durec_picture_delete).performClick();
        // pos_btn confirms the delete dialog; the file removal runs off the main thread, hence the
        // polling wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        MediaRows.idleUntil(() -> !new File(second).exists() && preview.imagePreviewFragment.getPaths().size() == 1);
        assertFalse(new File(second).exists());
        // With second.gif gone the pager falls back to first, and the preview stays open while one
        // item remains.
        assertEquals("first", title(preview));
        assertFalse(preview.isFinishing());
        preview.findViewById(R.id.durec_picture_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        // Deleting the only remaining item finishes the activity, so wait for that instead of for
        // the file.
        MediaRows.idleUntil(preview::isFinishing);
        assertFalse(new File(first).exists());
        assertEquals(3423, shadowOf(preview).getResultCode());
    }

    private static String infoText(Dialog dialog) {
        return findText(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first over children in order, returning the first FontTextView's text; null when the
     * tree has none, and the caller's contains checks then throw.
     */
    private static String findText(android.view.View view) {
        if (view instanceof com.duapps.screen.recorder.ui.FontTextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = findText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** J10: edit opens the GIF in the editor and leaves the preview. */
    @Test
    public void editOpensEditor() throws Exception {
        MediaRows media = MediaRows.install();
        String gif = media.addGif("Pictures", "clip.gif", 2, 1000);
        MediaPreviewActivity preview = open(gif);
        // Edit starts the editor directly, not for a result, and finishes the preview.
        preview.findViewById(R.id.durec_picture_edit).performClick();
        Intent editor = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("gifeditor", editor.getStringExtra("extra_type"));
        assertTrue(preview.isFinishing());
    }

    /** J10 mode 1: a tap in a multi-pick grid previews with a counter; the choice returns to the picker. */
    @Test
    public void modeOneSelectsAndReturns() throws Exception {
        // This class has no @Before, so the guide event that MediaPickerActivityTest's setUp sends
        // is sent here by hand before the picker opens.
        UserGuideHelper.onGuideEvent(3);
        MediaRows media = MediaRows.install();
        String older = media.addPng("Pictures", "1.png", 1000);
        String newer = media.addPng("Pictures", "2.png", 2000);
        Intent intent = MediaPickerIntents.builder().type("image").multiSelect(true).maxCount(2)
                .buildIntent(RuntimeEnvironment.getApplication());
        MediaPickerActivity picker = MediaPickerActivityTest.open(intent);
        // Selects child 0, 2.png, the newer image.
        MediaPickerActivityTest.tap(MediaPickerActivityTest.badge(picker, 0));
        // A tap on the body of child 1, 1.png, opens the preview instead of selecting it.
        MediaPickerActivityTest.tap(MediaPickerActivityTest.grid(picker).getChildAt(1));
        Intent request = shadowOf(picker).getNextStartedActivityForResult().intent;
        // 0 is only the fallback when the extra is absent; the picker must send 1.
        assertEquals(1, request.getIntExtra("mode", 0));

        MediaPreviewActivity preview = open(request);
        TextView counter = preview.findViewById(R.id.__picker_selected);
        // Empty because the previewed 1.png is not selected yet.
        assertEquals("", counter.getText().toString());
        counter.performClick();
        // Tapping the counter selects the image as the second pick, so it shows 2.
        assertEquals("2", counter.getText().toString());
        // Back returns RESULT_OK with the selection, not a cancel.
        preview.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        shadowOf(picker).receiveResult(request, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // Pick order is kept, newer then older, and two picks light the confirm button.
        assertEquals(Arrays.asList(newer, older), picker.notifier.getSelection());
        assertTrue(picker.confirmButton.isSelected());
    }
}
