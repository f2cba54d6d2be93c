/*
 * Exercises the edit result page through Robolectric. The first test registers resolve entries for
 * image/gif sends and seeds last-use times in UseTimeStore. It then opens the page on a GIF padded
 * to 5 MiB and checks the ranking, the viewer request, a direct share and the compress dialog. The
 * second test meets the rate guide's conditions and visits the viewer twice, checking that the
 * rate prompt starts once. Both tests pass the page the same three extras: the file path, media
 * type 4 and the source "edit".
 */
package com.duapps.screen.recorder.main.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.gifmaker.mediapicker.MediaPreviewActivity;
import com.duapps.screen.recorder.main.rate.DuRateActivity;
import com.duapps.screen.recorder.main.share.UseTimeStore;
import com.duapps.screen.recorder.util.MediaTestKit;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * J13: the result page shows the GIF, ranks share targets, compresses over a limit, opens the
 * viewer, asks for a rating.
 */
@RunWith(RobolectricTestRunner.class)
public class EditResultActivityTest {

    @Test
    public void resultPageRanksSharesAndOpensViewer() throws Exception {
        // The resolve entries are registered against this exact intent, so the page finds them
        // only when it queries with the same action, category and type.
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/gif");
        String self = RuntimeEnvironment.getApplication().getPackageName();
        // This order differs from the expected ranking. The app's own package is included so that
        // its absence can be checked.
        String[][] apps = {{"org.other.b", "B"}, {"com.twitter.android", "Twitter"}, {"org.other.a", "A"},
                {"com.whatsapp", "WhatsApp"}, {self, "Self"}};
        for (String[] app : apps) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app[0];
            info.activityInfo.name = app[0] + ".Share";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = app[0];
            info.nonLocalizedLabel = app[1];
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
        }
        // Equal priority: the most recently used comes first; the app itself is never listed.
        UseTimeStore.setLastUseTime("org.other.a.Share", 4, 1000);
        UseTimeStore.setLastUseTime(self + ".Share", 4, 2000);

        // A GIF over Twitter's 5 MB limit (the bytes after the trailer are never read).
        File gif = MediaTestKit.makeGif(new File(RuntimeEnvironment.getApplication().getFilesDir(), "r.gif"), 16, 16, 100, 100);
        try (RandomAccessFile file = new RandomAccessFile(gif, "rw")) {
            file.setLength(5 * 1024 * 1024);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditResultActivity.class)
                .putExtra("extra_video_path", gif.getAbsolutePath()).putExtra("type", 4).putExtra("mFrom", "edit");
        // setup() runs create, start and resume, so the page is fully shown before any check.
        EditResultActivity activity = Robolectric.buildActivity(EditResultActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.gifThumbView.getDrawable() != null);

        LinearLayout row = activity.findViewById(R.id.share_content_line_1);
        // The two fixed-list targets lead, then A before B by A's stored time, since B has none.
        String[] expected = {"WhatsApp", "Twitter", "A", "B"};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], ((TextView) row.getChildAt(i).findViewById(R.id.durec_share_label)).getText());
        }

        // Tap on the GIF opens the viewer for it.
        activity.gifThumbView.performClick();
        ShadowActivity.IntentForResult viewer = shadow.getNextStartedActivityForResult();
        assertEquals(MediaPreviewActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(5324, viewer.requestCode);

        // Under the limit: shared to the app at once, and the page closes.
        row.getChildAt(0).findViewById(R.id.durec_share_item_layout).performClick();
        Intent shared = shadow.getNextStartedActivity();
        assertEquals("com.whatsapp.Share", shared.getComponent().getClassName());
        assertEquals(Uri.fromFile(gif), shared.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(activity.isFinishing());
        // The share stores a use time for that component and type, and that time feeds later
        // rankings.
        assertFalse(UseTimeStore.getLastUseTime("com.whatsapp.Share", 4) == 0);

        // Over Twitter's limit: the compress dialog opens first and nothing is shared yet (the
        // compression itself runs in the native encoder, issue 14).
        EditResultActivity again = Robolectric.buildActivity(EditResultActivity.class, intent).setup().get();
        // Empties the started-activity queue, so the null check below sees only what the second
        // tap starts.
        while (shadow.getNextStartedActivity() != null) {
            // drops the viewer's intent
        }
        ((LinearLayout) again.findViewById(R.id.share_content_line_1)).getChildAt(1)
                .findViewById(R.id.durec_share_item_layout).performClick();
        assertTrue(again.loadingDialog.isShowing());
        // The dialog's button panel is hidden while compression is pending.
        assertEquals(View.GONE, again.loadingDialog.findViewById(R.id.btn_panel).getVisibility());
        assertNull(shadowOf(again).peekNextStartedActivity());
        // Dismissed so the dialog does not outlive the test.
        again.loadingDialog.dismiss();
    }

    /** Back from the viewer the page brings up the rate prompt, and only once. */
    @Test
    public void viewerReturnBringsRatePromptOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // The store package and the enabled pipe 2 switch below meet the rate guide's conditions,
        // as in the rate guide test.
        shadowOf(app.getPackageManager()).installPackage(store);
        app.getSharedPreferences("sp_data_pipe", Context.MODE_PRIVATE).edit().putString("pipe_2", "{\"enable\":true}").commit();
        File gif = MediaTestKit.makeGif(new File(app.getFilesDir(), "r.gif"), 16, 16, 100, 100);
        Intent intent = new Intent(app, EditResultActivity.class)
                .putExtra("extra_video_path", gif.getAbsolutePath()).putExtra("type", 4).putExtra("mFrom", "edit");
        // The controller is kept so each visit can cycle pause and resume.
        ActivityController<EditResultActivity> page = Robolectric.buildActivity(EditResultActivity.class, intent).setup();
        List<String> started = new ArrayList<>();
        // Each visit taps the thumbnail, which starts the viewer; pause/resume stands in for
        // coming back from it, and 600 ms of looper time lets a delayed prompt start.
        for (int visit = 0; visit < 2; visit++) {
            page.get().gifThumbView.performClick();
            page.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // Drains every started intent into the list, so the counts cover both visits.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(next.getComponent().getClassName());
            }
        }
        // One rate prompt over two returns, while the viewer opened on both visits.
        assertEquals(1, started.stream().filter(DuRateActivity.class.getName()::equals).count());
        assertEquals(2, started.stream().filter(MediaPreviewActivity.class.getName()::equals).count());
    }
}
