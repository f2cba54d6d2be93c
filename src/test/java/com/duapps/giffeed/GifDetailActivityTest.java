package com.duapps.giffeed;

import static com.duapps.giffeed.FeedTestKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duapps.giffeed.adapter.GifFeedAdapter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class GifDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Stops the server and restores the feed's base URL, so the next test does not inherit
        // this test's server address.
        FeedTestKit.stop();
    }

    /**
     * Registers pkg as installed with one activity whose filter takes ACTION_SEND in the default
     * category for the given MIME type. This is the entry that a query for send targets of that
     * type will match.
     */
    private static void install(String pkg, String activity, String type) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName share = new ComponentName(pkg, activity);
        pm.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(type);
        pm.addIntentFilterForActivity(share, filter);
    }

    /** J37: the still, then the full GIF saved to dugifs/gif_feed_<id>.gif; tag chip, related grid, quick share and "more". */
    @Test
    public void detailShowsSavesTagsRelatedAndShares() throws Exception {
        File cats = FeedTestKit.gifs(folder.getRoot(), "Funny/Cats", 3, 40, 20);
        FeedTestKit.serve(folder.getRoot());
        install("com.whatsapp", "com.whatsapp.ContactPicker", "image/gif");
        install("com.example.chat", "com.example.chat.Share", "image/*");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifDetailActivity.class)
                .putExtra("pic_id", 1).putExtra("image_width", 40).putExtra("image_height", 20).putExtra("title", "cats");
        GifDetailActivity a = Robolectric.buildActivity(GifDetailActivity.class, intent).setup().get();
        assertEquals("CATS", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());

        waitFor("the still", () -> a.defaultImage.getVisibility() == View.GONE);
        waitFor("the full GIF", () -> a.gifView.getDrawable() instanceof GifDrawable);
        // pic_id 1 is the first file written, 00.gif, whose bytes the saved copy must equal.
        File saved = new File(a.getExternalCacheDir(), "dugifs/gif_feed_1.gif");
        waitFor("the saved GIF", () -> saved.getAbsolutePath().equals(a.localGifPath));
        assertArrayEquals(Files.readAllBytes(new File(cats, "00.gif").toPath()), Files.readAllBytes(saved.toPath()));

        // The related grid: the header and the tag's two other GIFs; a tile opens its detail.
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.recycler_view);
        // Three items: the header at position 0 and the two other GIFs of the tag. The child count
        // is checked too, so the view holders exist before one is looked up.
        waitFor("the related grid", () -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_related).getVisibility());
        ((GifFeedAdapter.GifViewHolder) grid.findViewHolderForAdapterPosition(1)).gifView.performClick();
        Intent related = shadowOf(a).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), related.getComponent().getClassName());
        assertEquals(2, related.getIntExtra("pic_id", 0));
        assertEquals("Cats", related.getStringExtra("title"));

        // The tag chip opens the tag list.
        ViewGroup tags = (ViewGroup) a.findViewById(R.id.tags_layout);
        assertEquals(1, tags.getChildCount());
        assertEquals("CATS", ((TextView) tags.getChildAt(0)).getText().toString());
        tags.getChildAt(0).performClick();
        Intent tag = shadowOf(a).getNextStartedActivity();
        assertEquals(GifTagListActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(1, tag.getIntExtra("tag_id", 0));
        assertEquals("Cats", tag.getStringExtra("tag_name"));
        assertEquals("details", tag.getStringExtra("from"));

        // Share row: one quick button for WhatsApp's picker, then "more" listing every GIF target.
        ViewGroup share = (ViewGroup) a.findViewById(R.id.share_layout);
        // Two children: the WhatsApp quick button, then the "more" button.
        assertEquals(2, share.getChildCount());
        share.getChildAt(0).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"), sent.getComponent());
        // The shared stream is a file URI of the copy saved above.
        assertEquals(Uri.fromFile(saved), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        share.getChildAt(1).performClick();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.durec_share_list_recycle_view);
        // WhatsApp, the chat app and the app's own two GIF entry points.
        assertEquals(4, targets.getAdapter().getItemCount());

        // A detail reply without a width keeps the preview's size.
        ViewGroup.LayoutParams size = a.gifView.getLayoutParams();
        // The JSON holds an id and a height but no width; the gif view's layout params must be
        // unchanged afterwards.
        a.bindGifInfo(new JSONObject("{\"id\":1,\"height\":20}"));
        assertEquals(size, a.gifView.getLayoutParams());
    }
}
