/*
 * Checks the share chooser against share targets registered in Robolectric's package manager. It
 * covers which installed targets are listed and in what order, what intent a pick starts, and when
 * a file is converted or compressed before sending. installTargets gives each test seven packages,
 * each with an ACTION_SEND filter for its own MIME types. show opens a ShareDialogWithDialog for
 * one file, items lays the list out at a fixed size so its children exist, and pick clicks an item
 * by its label. Picks that need conversion finish on background threads, so those tests wait with
 * awaitShare before reading the started intent through sent().
 */
package com.duapps.screen.recorder.main.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duapps.gifmaker.util.FileUtils;
import com.duapps.gifmaker.util.ShareTestKit;
import com.duapps.screen.recorder.media.DeviceStandIns;
import com.duappsi.gif.emoji.gifmaster.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifDecoder;
import pl.droidsonroids.gif.InputSource;

/** J19: the share chooser over share targets installed through the package manager. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {
    /**
     * Holds the GIF and video files each test writes; JUnit deletes the folder after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;
    /**
     * Records each listener callback in order: the package name on a share, or "cancel" on a
     * cancel. Tests clear it between picks so awaitShare waits for the new callback.
     */
    private final List<String> shared = new ArrayList<>();
    private final ShareDialog.Listener listener = new ShareDialog.Listener() {
        @Override
        public void onShared(String packageName) {
            shared.add(packageName);
        }

        @Override
        public void onCancel() {
            shared.add("cancel");
        }
    };

    @Before
    public void installTargets() throws Exception {
        // each test has a new app: drop the use-time store's preferences cached from an earlier one
        ReflectionHelpers.setStaticField(UseTimeStore.class, "store", new SharedPrefsCache());
        // A bare Activity hosts the dialog, and sent() reads started intents from its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The install order differs from the ranking the tests expect, so the asserted order has
        // to come from the chooser, not from registration.
        install("jp.naver.line.android", "LINE", "image/*", "video/*");
        install("com.example.notes", "Notes", "image/*", "video/*");
        install("com.twitter.android", "Twitter", "image/*", "video/*");
        install("com.example.chat", "Chat", "image/*", "video/*");
        install("com.whatsapp", "WhatsApp", "image/*", "video/*");
        install("com.facebook.orca", "Messenger", "image/gif");
        install("com.google.android.youtube", "YouTube", "video/*");
    }

    /**
     * Registers a package with a label and one activity named pkg plus ".Share". That activity's
     * filter matches ACTION_SEND in the default category for each given MIME type.
     */
    private static void install(String pkg, String label, String... types) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName share = new ComponentName(pkg, pkg + ".Share");
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        for (String type : types) {
            filter.addDataType(type);
        }
        pm.addIntentFilterForActivity(share, filter);
    }

    /**
     * type is the media kind handed to the chooser; these tests pass 4 with GIF files and 5 with
     * videos.
     */
    private void show(int type, File file) {
        ShareDialog dialog = new ShareDialogWithDialog(activity);
        dialog.showSingle(type, file.getPath(), listener);
        dialog.show();
    }

    /** The items of the shown chooser, in grid order. */
    private static List<View> items() {
        // Runs whatever the dialog posted while opening before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.durec_share_list_recycle_view);
        // A RecyclerView makes child views only during layout, so it is measured and laid out at
        // 1080 by 1920. The tests expect every item to be a child at that size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            items.add(list.getChildAt(i));
        }
        return items;
    }

    private static String label(View item) {
        return ((TextView) item.findViewById(R.id.durec_share_label)).getText().toString();
    }

    private static List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (View item : items()) {
            labels.add(label(item));
        }
        return labels;
    }

    /**
     * Clicks each item whose label matches, so several would all be clicked, then drains the
     * looper so the click's direct work has run.
     */
    private static void pick(String label) {
        for (View item : items()) {
            if (label.equals(label(item))) {
                item.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the listener hears of a share (work goes on in background threads). */
    private void awaitShare() throws InterruptedException {
        // Polls up to 1200 times at 50 ms, about 60 s, until a callback lands. It does not fail on
        // timeout, so a missing share shows up in the assertion that follows.
        for (int i = 0; i < 1200 && shared.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent sent() {
        // Pops the next intent started from the host activity; null means nothing was started
        // since the last pop.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gifTargetsRankedAndPickSendsFile() throws Exception {
        File gif = ShareTestKit.noiseGif(tmp.newFile("a.gif"), 8, 8, 2);
        // Seeds a last-use time of 100 for the notes target with type 4. The key is lastUseTime,
        // then the component's class name, then the type. This ranks it above the other unlisted
        // targets, which have no time.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_share", Context.MODE_PRIVATE).edit()
                .putLong("lastUseTimecom.example.notes.Share4", 100L).commit();
        // the app's own GIF entry points take the same intent, and are left out of the chooser
        Intent gifSend = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("image/gif");
        boolean own = false;
        // The app's own package also answers image/gif sends, so this check shows there really is
        // an entry for the chooser to leave out.
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(gifSend, 0)) {
            own |= info.activityInfo.packageName.equals(activity.getPackageName());
        }
        assertTrue(own);

        show(4, gif);
        List<String> labels = labels();
        // The first three follow the fixed list regardless of install order, then Notes by its
        // seeded time. The remaining two have no time, so only their presence is checked.
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Twitter", "Notes"), labels.subList(0, 4));
        assertEquals(6, labels.size());
        assertTrue(labels.containsAll(Arrays.asList("LINE", "Chat")));

        // A small GIF picked for Chat is sent at once with the file's own URI; then the listener
        // hears of it and the dialog closes.
        pick("Chat");
        Intent intent = sent();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(new ComponentName("com.example.chat", "com.example.chat.Share"), intent.getComponent());
        assertEquals(Uri.fromFile(gif), intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(Arrays.asList("com.example.chat"), shared);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the pick's time (sp_share) now ranks Chat first among the apps off the fixed list
        show(4, gif);
        // Chat's new use time is later than Notes's 100, so Chat moves ahead; the target with no
        // time stays last.
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Twitter", "Chat", "Notes", "LINE"), labels());
    }

    @Test
    public void gifOverTargetLimitIsCompressedFirst() throws Exception {
        // A 200 by 160 noise GIF of 130 frames comes out over 5 MiB, which the next line checks
        // before the test relies on it.
        File gif = ShareTestKit.noiseGif(tmp.newFile("big.gif"), 200, 160, 130);
        assertTrue(gif.length() > 5 * 1024 * 1024);

        // LINE takes up to 20 MiB: sent as it is
        show(4, gif);
        pick("LINE");
        // No awaitShare is needed, because a file under the 20 MiB target's limit is sent within
        // the click.
        assertEquals(Uri.fromFile(gif), sent().getParcelableExtra(Intent.EXTRA_STREAM));

        // Twitter takes up to 5 MiB: compressed into DUGIFMaker/de-permanent, then sent
        shared.clear();
        show(4, gif);
        pick("Twitter");
        awaitShare();
        assertEquals(Arrays.asList("com.twitter.android"), shared);
        // The stream is a file URI, so its path names the compressed file on disk.
        File out = new File(((Uri) sent().getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(new File(FileUtils.getPermanentDir()), out.getParentFile());
        // A non-empty file under 5 MiB shows that compression met the 5 MiB target's limit.
        assertTrue(out.length() > 0 && out.length() < 5 * 1024 * 1024);
    }

    @Test
    @Config(shadows = {DeviceStandIns.Extractor.class, DeviceStandIns.Codec.class, DeviceStandIns.NativeSurface.class})
    public void videoGoesToWhatsAppAsItIsAndToOthersAsGif() throws Exception {
        DeviceStandIns.install();
        File video = ShareTestKit.video(tmp.newFile("clip.mp4"), 1000);
        show(5, video);
        // For a video the fixed-list targets lead in the same order. This includes the GIF-only
        // target, which is offered because the video is converted for it.
        assertEquals(Arrays.asList("WhatsApp", "Messenger", "Twitter"), labels().subList(0, 3));
        pick("WhatsApp");
        Intent intent = sent();
        assertEquals("video/*", intent.getType());
        assertEquals(Uri.fromFile(video), intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Messenger takes GIFs: the video is converted first, then the GIF is sent
        shared.clear();
        show(5, video);
        pick("Messenger");
        awaitShare();
        assertEquals(Arrays.asList("com.facebook.orca"), shared);
        intent = sent();
        assertEquals(new ComponentName("com.facebook.orca", "com.facebook.orca.Share"), intent.getComponent());
        assertEquals("image/*", intent.getType());
        File gif = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // Decodes the sent file with the GIF library, so the frame count checks the actual output
        // on disk.
        assertEquals(11, new GifDecoder(new InputSource.FileSource(gif)).getNumberOfFrames());
    }
}
