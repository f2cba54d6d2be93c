/*
 * Drives GifDeleter.deleteGif three times on one small file in a Robolectric activity: cancel,
 * confirm, then confirm again once the file is gone. All three calls share one callback that
 * counts results in a two-slot array, and one shadow content resolver that records every delete.
 * Each step presses a button on the latest dialog, then waits with MediaTestKit.waitFor, which
 * keeps idling the main looper until its condition holds. The steps must run in this order,
 * because the failure case depends on the confirm step having removed the file.
 */
package com.duapps.screen.recorder.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.widget.TextView;

import com.duapps.screen.recorder.main.videos.ImageDeleteHelper;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J23: delete a GIF after the confirmation dialog; cancel keeps it. */
@RunWith(RobolectricTestRunner.class)
public class GifDeleterTest {

    @Test
    public void deleteAfterConfirmKeepsOnCancel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File gif = new File(activity.getFilesDir(), "a.gif");
        // Only the file's existence is checked later, so six GIF header bytes are enough.
        new FileOutputStream(gif).write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        // Slot 0 counts onRemoved and slot 1 counts onFailed; an array lets the anonymous class
        // and the lambdas change the counts.
        final int[] calls = new int[2];
        ImageDeleteHelper.DeleteCallback callback = new ImageDeleteHelper.DeleteCallback() {
            public void onRemoved() { calls[0]++; }
            public void onFailed() { calls[1]++; }
        };
        // The shadow records each delete the resolver receives, so the MediaStore removal can be
        // checked without a real provider.
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());

        // Cancel: the dialog goes, the file and its MediaStore row stay.
        GifDeleter.deleteGif(activity, gif.getAbsolutePath(), callback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.neg_btn).performClick();
        MediaTestKit.waitFor(() -> !dialog.isShowing(), 2000);
        // The wait above only proves the dialog closed; the extra 100 ms gives any work started by
        // the cancel time to act before the test asserts that nothing was deleted.
        Thread.sleep(100);
        assertTrue(gif.exists());
        assertTrue(resolver.getDeleteStatements().isEmpty());
        assertEquals(0, calls[0] + calls[1]);

        // Confirm: file and MediaStore row removed, callback and toast follow.
        GifDeleter.deleteGif(activity, gif.getAbsolutePath(), callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        // The test waits on the removal count rather than the dialog, because the callback comes
        // only after the deletion work has run; this wait allows up to 5000 ms.
        MediaTestKit.waitFor(() -> calls[0] == 1, 5000);
        assertFalse(gif.exists());
        assertEquals(MediaStore.Files.getContentUri("external"), resolver.getDeleteStatements().get(0).getUri());
        // The row is matched by the file's absolute path, passed as the first selection argument.
        assertEquals(gif.getAbsolutePath(), resolver.getDeleteStatements().get(0).getSelectionArgs()[0]);
        MediaTestKit.waitFor(() -> ShadowToast.getLatestToast() != null, 2000);
        assertEquals(activity.getString(R.string.durec_delete_gif_success),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.durec_toast_msg)).getText().toString());

        // A path already gone reports a failure.
        GifDeleter.deleteGif(activity, gif.getAbsolutePath(), callback);
        ShadowDialog.getLatestDialog().findViewById(R.id.pos_btn).performClick();
        // The file was removed by the confirm step, so this confirm must end in onFailed.
        MediaTestKit.waitFor(() -> calls[1] == 1, 5000);
        // A removal count still at 1 shows that the failure did not also report a removal.
        assertEquals(1, calls[0]);
    }
}
