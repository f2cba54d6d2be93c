/*
 * Drives the media picker under Robolectric: each test fills a fresh MediaRows provider with rows
 * and real files, opens MediaPickerActivity from a MainActivity button or from a built intent,
 * then taps grid items, selection badges and the confirm button. It checks toasts, the current
 * selection, and the intent the home screen starts once it receives the picker's result.
 * openFromHome stores the home activity and its request in fields that resultToHome reuses, so
 * resultToHome only works after openFromHome in the same test. open, grid, tap, toast and badge
 * are package-level so MediaPreviewActivityTest can reach a real picker with them.
 */
package com.duapps.gifmaker.mediapicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.duapps.gifmaker.mediapicker.adapter.MediaGridAdapter;
import com.duapps.gifmaker.ui.activity.MainActivity;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.UserGuideHelper;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MediaPickerActivityTest {
    /**
     * Replaced before every test; home and request are set only by openFromHome.
     */
    private MediaRows media;
    private MainActivity home;
    /**
     * The home screen's startActivityForResult call as the shadow captured it, kept so
     * resultToHome can answer that same request intent.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        // Runs before any activity is built, so every picker and home screen in these tests starts
        // with guide event 3 already passed to UserGuideHelper.
        UserGuideHelper.onGuideEvent(3);
        // Registers a new provider under the MediaStore authority, so the picker's loaders see
        // only the rows this test adds.
        media = MediaRows.install();
    }

    /** Opens the picker the way the home button does, and waits for its grid. */
    private MediaPickerActivity openFromHome(int button) throws Exception {
        // setup() runs the full create, start and resume cycle, so the home buttons are laid out
        // and clickable.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The click starts the picker for a result; the shadow records the call instead of
        // launching anything.
        request = shadowOf(home).getNextStartedActivityForResult();
        return open(request.intent);
    }

    static MediaPickerActivity open(Intent intent) throws Exception {
        // Building from the caller's intent means its extras, from the home button or the builder,
        // decide what the picker lists.
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        RecyclerView grid = grid(picker);
        // The grid fills from a loader off the main thread; waiting for a first child lets later
        // getChildAt calls find laid-out items.
        MediaRows.idleUntil(() -> grid.getChildCount() > 0);
        return picker;
    }

    static RecyclerView grid(MediaPickerActivity picker) {
        // Looked up inside the first fragment's view, not the activity, because the folders
        // fragment holds a grid with the same id.
        return picker.fragments.get(0).getView().findViewById(R.id.rv_photos);
    }

    static void tap(View view) {
        view.performClick();
        // Clicks post work to the main looper; idling it runs that work before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the latest toast (the app's toasts are views). */
    static String toast() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg)).getText().toString();
    }

    static View badge(MediaPickerActivity picker, int item) {
        // The badge of a grid child selects or deselects it, whereas a tap on the whole child
        // opens or returns the item.
        return grid(picker).getChildAt(item).findViewById(R.id.click_area);
    }

    /** Hands the picker's result back to the home screen; returns what that opens. */
    private Intent resultToHome(MediaPickerActivity picker) {
        // The picker must already be finishing with RESULT_OK; the shadow keeps its result intent
        // so it can be replayed.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Replays the result into the home screen's onActivityResult against the request that
        // openFromHome recorded.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent next = shadowOf(home).getNextStartedActivity();
        // Every home flow tested here ends in the video editor; only the extras differ.
        assertEquals(VideoEditActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** J9, video to GIF: the MediaStore's mp4s (not WhatsApp's GIFs), by folder; a tap returns it to the editor. */
    @Test
    public void videoPickReachesEditor() throws Exception {
        // Dates 1000, 2000 and 3000 are seconds; the provider sorts rows newest first.
        String older = media.addFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies", "a.mp4", "video/mp4", 1000);
        String newer = media.addFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Camera", "b.mp4", "video/mp4", 2000);
        // Newest of the three, but in the folder the picker must leave out.
        media.addFile(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "WhatsApp Animated Gifs", "w.mp4", "video/mp4", 3000);
        MediaPickerActivity picker = openFromHome(R.id.video2gif);
        // Newest first: b.mp4 (2000) then a.mp4 (1000), with w.mp4 (3000) absent.
        assertEquals(Arrays.asList(newer, older), ((MediaGridAdapter) grid(picker).getAdapter()).getCurrentPaths());

        // The folders tab: all videos, Camera, Movies; a folder opens its own grid.
        android.widget.ListView folders = picker.fragments.get(1).getView().findViewById(R.id.rv_photo_dir);
        // Three entries: all videos, then Camera and Movies; the excluded folder adds none.
        assertEquals(3, folders.getAdapter().getCount());
        // Position 2 is Movies; the position and the id are both passed as 2 so the listener sees
        // one item.
        folders.performItemClick(folders.getAdapter().getView(2, null, folders), 2, 2);
        RecyclerView movies = picker.fragments.get(1).getView().findViewById(R.id.rv_photos);
        // Opening a folder loads a grid of its own, so wait for its single item.
        MediaRows.idleUntil(() -> movies.getChildCount() == 1);
        assertEquals(Arrays.asList(older), ((MediaGridAdapter) movies.getAdapter()).getCurrentPaths());

        // In video mode one tap picks and returns at once, with no confirm step.
        tap(movies.getChildAt(0));
        Intent editor = resultToHome(picker);
        // The type extra tells the editor which flow started it; the path array holds only the
        // tapped file.
        assertEquals("video2gif", editor.getStringExtra("extra_type"));
        assertArrayEquals(new String[]{older}, editor.getStringArrayExtra("extra_path"));
    }

    /** J9, images to GIF: confirm refuses fewer than two; the strip; the picks go to the editor in pick order. */
    @Test
    public void imagesNeedTwoAndKeepPickOrder() throws Exception {
        // 1.png is older, so the grid shows 2.png at child 0 and 1.png at child 1.
        String first = media.addPng("Pictures", "1.png", 1000);
        String second = media.addPng("Pictures", "2.png", 2000);
        MediaPickerActivity picker = openFromHome(R.id.image2gif);
        // Selects 1.png alone; confirm with one image must toast and keep the picker open.
        tap(badge(picker, 1));
        tap(picker.findViewById(R.id.__picker_confirm));
        assertEquals(picker.getString(R.string.guidance_select_two_images), toast());
        assertFalse(picker.isFinishing());

        // Adds 2.png, so the pick order is first then second, the reverse of grid order.
        tap(badge(picker, 0));
        // The selected strip shows both; its delete button drops one again.
        View strip = picker.findViewById(R.id.__picker_selected_media);
        assertEquals(picker.getString(R.string.dugif_image_selected_count, 2), ((android.widget.TextView) strip.findViewById(R.id.title)).getText().toString());
        // Child 1 of the strip is the second pick, 2.png; deleting it leaves only first and turns
        // the confirm button off.
        tap(((RecyclerView) strip.findViewById(R.id.recyclerView)).getChildAt(1).findViewById(R.id.delete));
        assertEquals(Arrays.asList(first), picker.notifier.getSelection());
        assertFalse(picker.confirmButton.isSelected());
        // Picking 2.png again restores the order first, second, which the editor must receive
        // unchanged.
        tap(badge(picker, 0));
        tap(picker.findViewById(R.id.__picker_confirm));
        Intent editor = resultToHome(picker);
        assertEquals("pic2gif", editor.getStringExtra("extra_type"));
        assertArrayEquals(new String[]{first, second}, editor.getStringArrayExtra("extra_path"));
    }

    /**
     * J9, GIF editor: GIFs plus WhatsApp's GIF folder, without the app's own output folder (even
     * when it holds the newest GIF); a tap opens the GIF in the editor.
     */
    @Test
    public void gifPickMergesFoldersAndReachesEditor() throws Exception {
        // The permanent dir is an absolute path, so the file goes there directly; at 5000 it is
        // the newest GIF yet must not be listed.
        String own = media.addGif(FileUtils.getPermanentDir(), "own.gif", 1, 5000);
        String gif = media.addGif("Download", "g.gif", 2, 3000);
        // No provider row, only a file whose modification time is 2000 s, so it is found only by
        // the folder scan.
        String whatsApp = MediaRows.addWhatsAppGif("w.mp4", 2000);
        // A PNG newer than every GIF, to check that GIF mode filters by mime type.
        media.addPng("Pictures", "p.png", 4000);
        MediaPickerActivity picker = openFromHome(R.id.gif_editor);
        // Merged newest first: g.gif (3000), then the folder file (2000); own.gif and p.png are
        // left out.
        assertEquals(Arrays.asList(gif, whatsApp), ((MediaGridAdapter) grid(picker).getAdapter()).getCurrentPaths());

        // A plain tap in GIF mode returns the tapped GIF at once.
        tap(grid(picker).getChildAt(0));
        Intent editor = resultToHome(picker);
        assertEquals("gifeditor", editor.getStringExtra("extra_type"));
        assertArrayEquals(new String[]{gif}, editor.getStringArrayExtra("extra_path"));
    }

    /** Selection limits: the cap, undecodable images, deselecting; and MediaItem equality by path. */
    @Test
    public void selectionLimitsAndItemEquality() throws Exception {
        // With invalid data disallowed, Robolectric's BitmapFactory cannot decode broken.png's
        // three bytes.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        media.addFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "Pictures", "broken.png", "image/png", 1000);
        media.addPng("Pictures", "1.png", 2000);
        media.addPng("Pictures", "2.png", 3000);
        media.addPng("Pictures", "3.png", 4000);
        // Multi-select images capped at two, built directly rather than through the home screen.
        Intent intent = MediaPickerIntents.builder().type("image").multiSelect(true).maxCount(2)
                .buildIntent(RuntimeEnvironment.getApplication());
        MediaPickerActivity picker = open(intent);
        // Child 3 is broken.png, the oldest of four; selecting it toasts and selects nothing.
        tap(badge(picker, 3));
        assertEquals(picker.getString(R.string.dugif_bad_image), toast());
        assertEquals(0, picker.notifier.getSelection().size());
        tap(badge(picker, 0));
        tap(badge(picker, 1));
        // A third pick over the cap of two toasts and keeps the two already chosen.
        tap(badge(picker, 2));
        assertEquals(picker.getString(R.string.picker_over_max_count_tips, 2), toast());
        assertEquals(2, picker.notifier.getSelection().size());
        // Deselecting child 0 frees a slot, so child 2 fits and the count stays at two.
        tap(badge(picker, 0));
        tap(badge(picker, 2));
        assertEquals(2, picker.notifier.getSelection().size());
        assertTrue(picker.confirmButton.isSelected());

        // Items are the same item when their paths are, whatever their ids (WhatsApp's are all 23).
        MediaItem item = new MediaItem(23, "/a.mp4", 4, 1, MediaItem.MediaType.IMAGE);
        // Id, both numbers and type differ and only the path matches, yet the items are equal and
        // hash alike.
        assertEquals(item, new MediaItem(7, "/a.mp4", 0, 2, MediaItem.MediaType.VIDEO));
        assertEquals(item.hashCode(), new MediaItem(7, "/a.mp4", 0, 2, MediaItem.MediaType.VIDEO).hashCode());
        assertNotEquals(item, new MediaItem(23, "/b.mp4", 4, 1, MediaItem.MediaType.IMAGE));
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // Rewinds so the creator reads from the start of what was written.
        parcel.setDataPosition(0);
        MediaItem copy = MediaItem.CREATOR.createFromParcel(parcel);
        assertEquals(item, copy);
        // The round trip keeps the type as well as the path.
        assertEquals(MediaItem.MediaType.IMAGE, copy.getType());
    }
}
