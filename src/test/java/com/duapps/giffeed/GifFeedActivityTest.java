/*
 * Exercises GifFeedActivity against 21 tall, narrow GIFs in three tags served from a temporary
 * folder. It covers the category tabs, paging and pull to refresh on the Trending list, the
 * autoplay toggle and its stored state, and the offline retry view. Wi-Fi is off unless a test
 * turns it on, and connectivity is set through Robolectric's ConnectivityManager shadow. The
 * playing and played helpers read the play state of tiles and of the toggle button, so assertions
 * compare short strings and resource IDs.
 */
package com.duapps.giffeed;

import static com.duapps.giffeed.FeedTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.GifFeedTabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.duapps.giffeed.adapter.GifFeedAdapter;
import com.duapps.giffeed.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

@RunWith(RobolectricTestRunner.class)
public class GifFeedActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The application's ConnectivityManager, whose shadow each test uses to set Wi-Fi and the
     * active network.
     */
    private ConnectivityManager cm;

    @Before
    public void setUp() throws Exception {
        // 21 GIFs: Funny/Cats 5, Funny/Dogs 3, Sports/Ball 13; Trending pages 19 at a time.
        FeedTestKit.gifs(folder.getRoot(), "Funny/Cats", 5, 8, 200);
        FeedTestKit.gifs(folder.getRoot(), "Funny/Dogs", 3, 8, 200);
        FeedTestKit.gifs(folder.getRoot(), "Sports/Ball", 13, 8, 200);
        FeedTestKit.serve(folder.getRoot());
        cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts off Wi-Fi so that autoplay's default leaves GIFs stopped unless a test turns
        // Wi-Fi on.
        wifi(false);
    }

    @After
    public void tearDown() {
        FeedTestKit.stop();
    }

    /**
     * Sets only the Wi-Fi entry to connected or disconnected; the active network is left as it is.
     */
    private void wifi(boolean on) {
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /**
     * Joins the tab titles with commas, for example Trending,Funny,Sports.
     */
    private static String tabs(GifFeedActivity a) {
        GifFeedTabLayout tabs = (GifFeedTabLayout) a.findViewById(R.id.tab_layout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return out.toString();
    }

    private static RecyclerView trending(GifFeedActivity a) {
        return (RecyclerView) a.firstFragment.getView().findViewById(R.id.recycler_view);
    }

    /** Whether each decoded tile wholly on screen is playing: "" until a tile has its GIF. */
    static String playing(RecyclerView list) {
        // Appends P or s for each decoded tile lying wholly inside the list's height, skipping
        // tiles partly off screen. It then collapses runs of one letter, so PPsP becomes PsP and
        // an all-stopped screen reads as s.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            RecyclerView.ViewHolder vh = list.getChildViewHolder(child);
            if (child.getTop() >= 0 && child.getBottom() <= list.getHeight() && vh instanceof GifFeedAdapter.GifViewHolder
                    && ((GifFeedAdapter.GifViewHolder) vh).gifView.getDrawable() instanceof GifDrawable) {
                GifDrawable d = (GifDrawable) ((GifFeedAdapter.GifViewHolder) vh).gifView.getDrawable();
                out.append(d.isRunning() ? "P" : "s");
            }
        }
        return out.toString().replaceAll("(.)\\1+", "$1");
    }

    private static int played(GifFeedActivity a) {
        ImageView button = (ImageView) a.findViewById(R.id.iv_play_btn);
        // The resource ID the toggle's current drawable was created from, compared with
        // R.drawable.play or R.drawable.stop.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    /** J35: Trending and a tab per category; load more appends the next page; pull to refresh reloads page 0; the autoplay toggle is stored. */
    @Test
    public void feedTabsPagingRefreshAndAutoplay() throws Exception {
        GifFeedActivity a = Robolectric.buildActivity(GifFeedActivity.class).setup().get();
        waitFor("the category tabs", () -> tabs(a).equals("Trending,Funny,Sports"));
        RecyclerView list = trending(a);
        // 19 is Trending's first page of the 21 GIFs; the child check makes sure tiles are laid
        // out before scrolling.
        waitFor("Trending's first page", () -> list.getAdapter().getItemCount() == 19 && list.getChildCount() > 0);

        // Scrolling far past the end reaches the last item, which asks for the next page: 19 plus
        // the remaining 2 gives 21.
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 21);
        // A refresh reloads page 0 and drops the appended page, so the count falls back to 19.
        a.firstFragment.onRefresh();
        waitFor("page 0 again", () -> list.getAdapter().getItemCount() == 19);
        list.scrollToPosition(0);
        // Waits until the jump to position 0 is laid out, so the next scroll starts from the top.
        waitFor("the top", () -> !list.isLayoutRequested());
        list.scrollBy(0, 100000);
        // Load more after a refresh must ask for the second page again, reaching 21 once more.
        waitFor("the next page after a refresh", () -> list.getAdapter().getItemCount() == 21);

        // Off Wi-Fi (state -1) GIFs are shown stopped; the toggle stores 1 and plays them, then 0.
        list.scrollToPosition(0);
        waitFor("decoded tiles", () -> playing(list).equals("s"));
        assertEquals(R.drawable.play, played(a));
        a.findViewById(R.id.iv_play_btn).performClick();
        // -1 is the getInt default, so reading 1 shows that the click stored a value.
        assertEquals(1, a.getSharedPreferences("gif_feed_sp", 0).getInt("auto_play_state", -1));
        assertEquals(R.drawable.stop, played(a));
        assertEquals("P", playing(list));
        a.findViewById(R.id.iv_play_btn).performClick();
        assertEquals(0, a.getSharedPreferences("gif_feed_sp", 0).getInt("auto_play_state", -1));
        assertEquals(R.drawable.play, played(a));
        assertEquals("s", playing(list));
    }

    /** Autoplay rule: the default (-1) follows Wi-Fi; a 0 stored elsewhere stops the GIFs when the screen resumes. */
    @Test
    public void autoplayFollowsWifiUnlessSet() throws Exception {
        wifi(true);
        Context app = RuntimeEnvironment.getApplication();
        // With the stored state at its default, isImageLoadAllowed follows Wi-Fi: true when it is
        // on, false when it is off.
        assertTrue(CommonUtils.isImageLoadAllowed(app));
        wifi(false);
        assertEquals(false, CommonUtils.isImageLoadAllowed(app));
        wifi(true);
        ActivityController<GifFeedActivity> c = Robolectric.buildActivity(GifFeedActivity.class).setup();
        GifFeedActivity a = c.get();
        RecyclerView list = trending(a);
        waitFor("decoded tiles", () -> playing(list).equals("P"));
        assertEquals(R.drawable.stop, played(a));
        // Set to 0 elsewhere (the detail page) while this screen is paused.
        c.pause();
        // commit writes synchronously, so the 0 is stored before the screen resumes.
        a.getSharedPreferences("gif_feed_sp", 0).edit().putInt("auto_play_state", 0).commit();
        c.resume();
        assertEquals(R.drawable.play, played(a));
        assertEquals("s", playing(list));
    }

    /** J35: offline at start shows the retry view; Retry offline only toasts, online loads the tabs and Trending. */
    @Test
    public void offlineStartShowsRetry() throws Exception {
        // No active network and Wi-Fi off together make the start offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        wifi(false);
        GifFeedActivity a = Robolectric.buildActivity(GifFeedActivity.class).setup().get();
        View retry = a.findViewById(R.id.retry_btn);
        assertEquals(View.VISIBLE, a.errorView.getVisibility());
        retry.performClick();
        // Retrying while offline only shows this toast; the tabs stay at Trending alone.
        assertEquals(a.getString(R.string.error_to_connect_network), ShadowToast.getTextOfLatestToast());
        assertEquals("Trending", tabs(a));

        // A mobile connection, not Wi-Fi, is enough for Retry to load the tabs and Trending's
        // first page.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        retry.performClick();
        waitFor("the category tabs", () -> tabs(a).equals("Trending,Funny,Sports"));
        waitFor("Trending's first page", () -> trending(a).getAdapter().getItemCount() == 19);
        assertEquals(View.GONE, a.errorView.getVisibility());
    }
}
