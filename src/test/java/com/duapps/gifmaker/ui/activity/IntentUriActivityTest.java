/*
 * Opens the three wrapper screens with the VIEW and SEND intents that other apps send, and checks
 * where each one goes. A content provider registered under "media" answers queries from mediaRows,
 * so a content URI resolves to the _data path of a file in the temporary folder. The first test
 * follows good inputs to the editor, the video-to-GIF editor and the preview. The second test runs
 * four bad inputs and expects a failure toast, no started activity, and the wrapper finishing.
 */
package com.duapps.gifmaker.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.duapps.gifmaker.mediapicker.MediaListCache;
import com.duapps.gifmaker.mediapicker.MediaPreviewActivity;
import com.duapps.gifmaker.util.ShareTestKit;
import com.duapps.screen.recorder.main.videos.edit.activities.VideoEditActivity;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** J22: other apps' VIEW/SEND intents open the editor or the preview through the wrapper screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntentUriActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Maps content URIs to file paths. Tests fill it before opening a wrapper, and JUnit gives
     * each test a new instance, so rows do not carry over.
     */
    private final Map<Uri, String> mediaRows = new HashMap<>();

    /**
     * Runs before each test, so the provider is in place before any wrapper queries it.
     */
    @Before
    public void mediaStore() {
        // MediaStore's provider: a row holds the _data path of its content URI
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The cursor always has the _data column. A URI with no row yields an empty
                // cursor, which the ".../media/404" case relies on.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
                if (mediaRows.containsKey(uri)) {
                    cursor.addRow(new Object[]{mediaRows.get(uri)});
                }
                return cursor;
            }

            // The wrappers only query, so the remaining operations return null or 0.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    private static Activity open(Class<? extends Activity> type, String action, Uri uri) {
        Intent intent = new Intent(action);
        // VIEW carries the Uri as the intent's data. Other actions carry it as EXTRA_STREAM, and
        // only when it is not null: SEND with null gives an intent with no stream.
        if (Intent.ACTION_VIEW.equals(action)) {
            intent.setData(uri);
        } else if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Only create() is run, so each check below concerns what the wrapper did in onCreate.
        return Robolectric.buildActivity(type, intent).create().get();
    }

    @Test
    public void viewAndSendOpenEditorOrPreview() throws Exception {
        File gif = ShareTestKit.noiseGif(tmp.newFile("in.gif"), 8, 6, 2);
        Activity edit = open(EditWrapperActivity.class, Intent.ACTION_VIEW, Uri.fromFile(gif));
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), next.getComponent().getClassName());
        // The file path is passed as a one-element array in "extra_path", with type "gifeditor".
        assertArrayEquals(new String[]{gif.getPath()}, next.getStringArrayExtra("extra_path"));
        assertEquals("gifeditor", next.getStringExtra("extra_type"));
        assertTrue(edit.isFinishing());

        File video = tmp.newFile("in.mp4");
        // Eight bytes: a box size of 24, then "ftyp", the opening of an MP4 file-type box.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Uri videoUri = Uri.parse("content://media/external/video/media/7");
        mediaRows.put(videoUri, video.getPath());
        // The SEND stream is a content URI, which resolves through mediaRows to the video's path.
        next = shadowOf(open(ConvertVideoWrapperActivity.class, Intent.ACTION_SEND, videoUri)).getNextStartedActivity();
        assertArrayEquals(new String[]{video.getPath()}, next.getStringArrayExtra("extra_path"));
        assertEquals("video2gif", next.getStringExtra("extra_type"));

        Uri gifUri = Uri.parse("content://media/external/images/media/8");
        mediaRows.put(gifUri, gif.getPath());
        ShadowActivity.IntentForResult preview =
                shadowOf(open(PreviewWrapperActivity.class, Intent.ACTION_SEND, gifUri)).getNextStartedActivityForResult();
        // The preview is started for a result, with request code 9927.
        assertEquals(9927, preview.requestCode);
        assertEquals(MediaPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals("external", preview.intent.getStringExtra("from"));
        assertEquals(0, preview.intent.getIntExtra("current_item", -1));
        // The intent carries only a key; the path list itself is read back from MediaListCache.
        assertEquals(Collections.singletonList(gif.getPath()),
                MediaListCache.getList(preview.intent.getStringExtra("mediaItems")));
    }

    @Test
    public void unreadableInputShowsFailureAndFinishes() throws Exception {
        File notGif = tmp.newFile("text.gif");
        Files.write(notGif.toPath(), "not a gif".getBytes("UTF-8"));
        String failGif = RuntimeEnvironment.getApplication().getString(R.string.dugif_fail_open_gif);
        String failVideo = RuntimeEnvironment.getApplication().getString(R.string.dugif_fail_open_video);
        // The four cases are a content URI with no MediaStore row, a ".gif" holding text, SEND
        // with no stream, and an ".mp4" file that does not exist.
        Object[][] cases = {
                {EditWrapperActivity.class, Intent.ACTION_VIEW, Uri.parse("content://media/external/images/media/404"), failGif},
                {PreviewWrapperActivity.class, Intent.ACTION_VIEW, Uri.fromFile(notGif), failGif},
                {EditWrapperActivity.class, Intent.ACTION_SEND, null, failGif},
                {ConvertVideoWrapperActivity.class, Intent.ACTION_VIEW, Uri.fromFile(new File(tmp.getRoot(), "gone.mp4")), failVideo},
        };
        for (Object[] c : cases) {
            // Reset so that only this case's toast is checked.
            ShadowToast.reset();
            @SuppressWarnings("unchecked")
            Activity activity = open((Class<? extends Activity>) c[0], (String) c[1], (Uri) c[2]);
            assertTrue(activity.isFinishing());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // The message names the Uri so a failure shows which case failed; the toast text is
            // matched in the view with id durec_toast_msg.
            assertTrue(c[2] + " toast", ShadowToast.showedCustomToast((String) c[3], R.id.durec_toast_msg));
        }
    }
}
