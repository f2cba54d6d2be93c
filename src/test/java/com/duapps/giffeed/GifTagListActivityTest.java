/*
 * Loads the Funny category, whose tags Cats and Dogs hold 5 and 3 GIFs, and follows its group list
 * into GifTagListActivity. Cats shows 4 tiles and a visible see-all, Dogs shows its 3 and no
 * see-all, and only the Cats header starts the tag list. The intent that header starts is then
 * used to build the tag list activity and check its title, its five GIFs and its disabled pull to
 * refresh. The groups helper finds the Funny page's list once the pager holds both pages.
 */
package com.duapps.giffeed;

import static com.duapps.giffeed.FeedTestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.duapps.giffeed.adapter.CategoryListAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GifTagListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Restores the feed's base URL after each test, so no later test points at this test's
        // server.
        FeedTestKit.stop();
    }

    /** J36: a category tab lists its tag groups, up to 4 GIFs each; "see all" (4 or more) opens the tag list, which pages the tag. */
    @Test
    public void categoryGroupsOpenTheTagList() throws Exception {
        FeedTestKit.gifs(folder.getRoot(), "Funny/Cats", 5, 40, 20);
        FeedTestKit.gifs(folder.getRoot(), "Funny/Dogs", 3, 40, 20);
        FeedTestKit.serve(folder.getRoot());
        GifFeedActivity feed = Robolectric.buildActivity(GifFeedActivity.class).setup().get();
        ViewPager pager = (ViewPager) feed.findViewById(R.id.view_pager);
        // Two pages: Trending and Funny, the only category in the served folder.
        waitFor("the Funny tab", () -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        waitFor("the Funny groups", () -> groups(pager) != null && groups(pager).getChildCount() == 2);

        RecyclerView groups = groups(pager);
        CategoryListAdapter.CategoryViewHolder cats = (CategoryListAdapter.CategoryViewHolder) groups.findViewHolderForAdapterPosition(0);
        CategoryListAdapter.CategoryViewHolder dogs = (CategoryListAdapter.CategoryViewHolder) groups.findViewHolderForAdapterPosition(1);
        assertEquals("CATS 4 " + View.VISIBLE, cats.titleView.getText() + " " + cats.gridView.getChildCount() + " " + cats.seeAllView.getVisibility());
        assertEquals("DOGS 3 " + View.GONE, dogs.titleView.getText() + " " + dogs.gridView.getChildCount() + " " + dogs.seeAllView.getVisibility());
        // Dogs has 3 GIFs, below the 4 that show see-all, so its header starts nothing.
        dogs.headerLayout.performClick();
        assertEquals(null, shadowOf(feed).getNextStartedActivity());
        // The grid's second child is the second Cats GIF, pic_id 2.
        cats.gridView.getChildAt(1).performClick();
        Intent detail = shadowOf(feed).getNextStartedActivity();
        assertEquals(GifDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("pic_id", 0));
        assertEquals("Cats", detail.getStringExtra("title"));
        cats.headerLayout.performClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(GifTagListActivity.class.getName(), intent.getComponent().getClassName());
        // from is tab here, while the detail page's tag chip passes details.
        assertEquals("1 Cats tab", intent.getIntExtra("tag_id", 0) + " " + intent.getStringExtra("tag_name") + " " + intent.getStringExtra("from"));

        // The tag list: its title and the tag's five GIFs, without pull to refresh.
        GifTagListActivity tag = Robolectric.buildActivity(GifTagListActivity.class, intent).setup().get();
        assertEquals("CATS", ((TextView) tag.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = (RecyclerView) tag.findViewById(R.id.recycler_view);
        // All five Cats GIFs, one more than the group's grid shows.
        waitFor("the tag's GIFs", () -> list.getAdapter().getItemCount() == 5);
        assertEquals(false, tag.findViewById(R.id.layout_swipe_refresh).isEnabled());
    }

    /**
     * Returns null until the pager holds both pages. After that it returns the list in the view of
     * the fragment at index 1 of the activity's fragment manager, which this code takes to be the
     * Funny page.
     */
    private static RecyclerView groups(ViewPager pager) {
        View page = pager.getChildCount() < 2 ? null : ((GifFeedActivity) pager.getContext()).getSupportFragmentManager()
                .getFragments().get(1).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recycler_view);
    }
}
