/*
 * Main feed screen: a tab strip over a pager of feed fragments. It starts with a locally built
 * Trending tab and adds the categories fetched from listCategories.do. Without a network, a retry
 * view is shown instead of sending the request. Start and stop from the base class go to the
 * fragment of the selected page, tracked by onPageSelected. The shared ad player is paused on
 * create and stopped on destroy.
 */
package com.duapps.giffeed;

import android.os.Bundle;
import android.support.design.widget.GifFeedTabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.duapps.giffeed.ad.PlayerManager;
import com.duapps.giffeed.adapter.CategoryPagerAdapter;
import com.duapps.giffeed.api.ApiUrlBuilder;
import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.fragment.BaseFeedFragment;
import com.duapps.giffeed.fragment.CategoryFeedFragment;
import com.duapps.giffeed.fragment.FeedFragment;
import com.duapps.giffeed.model.Tag;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.util.RequestHelper;
import com.duapps.giffeed.view.DuViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GifFeedActivity extends BaseGifActivity implements ViewPager.OnPageChangeListener {

    private GifFeedTabLayout tabLayout;
    private DuViewPager viewPager;
    private CategoryPagerAdapter feedAdapter;
    ImageView playButton;
    /**
     * Index into fragments of the selected page; 0 is Trending.
     */
    private int currentPage = 0;
    /**
     * fragments and categories are parallel lists shared with the pager adapter, so index i of one
     * matches index i of the other.
     */
    private List<BaseFeedFragment> fragments = new ArrayList<>();
    private List<Tag> categories = new ArrayList<>();
    private ViewStub errorStub;
    View errorView;
    FeedFragment firstFragment;
    static final String TAG = GifFeedActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_feed_layout);
        initViews();
        PlayerManager.getInstance().pausePlayer();
    }

    private void initViews() {
        tabLayout = (GifFeedTabLayout) findViewById(R.id.tab_layout);
        viewPager = (DuViewPager) findViewById(R.id.view_pager);
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        // Trending is added before the adapter is built, so the pager starts with one page.
        addTrendingTab();
        feedAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), fragments, categories);
        viewPager.setAdapter(feedAdapter);
        viewPager.addOnPageChangeListener(this);
        tabLayout.setTabMode(0);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.main_tab_indicator_width));
        setupPlayButton();
        errorStub = (ViewStub) findViewById(R.id.network_error_stub);

        // Categories are requested only when a network is available; otherwise the retry view
        // takes their place.
        if (CommonUtils.isNetworkAvailable(this)) {
            loadCategories();
        } else {
            showErrorView();
        }
    }

    final void updatePlayButton() {
        boolean isPlay = CommonUtils.isImageLoadAllowed(this);
        playButton.setImageResource(isPlay ? R.drawable.stop : R.drawable.play);
    }

    private void setupPlayButton() {
        updatePlayButton();
        playButton.setOnClickListener(new FeedPlayPauseClickListener(this));
    }

    /**
     * Must run at most once, since a ViewStub can be inflated only once.
     */
    private void showErrorView() {
        errorView = errorStub.inflate();
        errorView.findViewById(R.id.retry_btn).setOnClickListener(new RetryClickListener(this));
        GifStats.logNoInternet(this);
    }

    private void addTrendingTab() {
        String trending = getString(R.string.trending);
        // Id -1 marks the Trending tab, which is built locally rather than from the server.
        Tag t = new Tag(-1, trending);
        categories.add(t);
        Bundle bundle = new Bundle();
        bundle.putInt("id", t.getId());
        bundle.putString("title", t.getName());
        bundle.putString("from", "from_main_feed");
        firstFragment = FeedFragment.newInstance(bundle);
        fragments.add(firstFragment);
    }

    /**
     * Fetches the category list for the device locale; FeedResponseListener and FeedErrorListener
     * receive the result along with this activity.
     */
    final void loadCategories() {
        ApiUrlBuilder builder = new ApiUrlBuilder();
        builder.setPath("/listCategories.do");
        builder.addParam("locale", CommonUtils.getLocaleString(getApplicationContext()));
        String uri = builder.build();
        com.android.volley.toolbox.JsonArrayRequest request = new com.android.volley.toolbox.JsonArrayRequest(uri,
                new FeedResponseListener(this),
                new FeedErrorListener(this));
        RequestHelper.addRequest(getApplicationContext(), request);
    }

    /**
     * A null array hides the tab strip. Otherwise each parseable element adds its tag and fragment
     * together, and a bad element is skipped. Tabs are shown and customised only when at least one
     * category joined Trending.
     */
    void addCategories(JSONArray array) {
        if (array == null) {
            tabLayout.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject json = array.getJSONObject(i);
                    Tag tag = new Tag(json);
                    categories.add(tag);
                    fragments.add(createFragment(tag));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (categories.size() > 1) {
                tabLayout.setVisibility(View.VISIBLE);
                feedAdapter.notifyDataSetChanged();
                // Runs after notifyDataSetChanged, so the new tabs also get the custom view.
                setupTabs();
            }
        }
    }

    private void setupTabs() {
        // A failure ends the loop and is only logged, so later tabs keep the default view.
        try {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(R.layout.gif_feed_tab_item);
            }
        } catch (Exception e) {
            DuLog.error(TAG, e.getMessage());
        }
    }

    private BaseFeedFragment createFragment(Tag tag) {
        Bundle args = new Bundle();
        args.putInt("id", tag.getId());
        args.putString("title", tag.getName());
        return CategoryFeedFragment.newInstance(args);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so startGifs and stopGifs reach the visible page's fragment.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected String pageName() {
        return "main";
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePlayButton();
    }

    @Override
    void stopGifs() {
        // Only the selected page's fragment is stopped; other pages are not touched.
        fragments.get(currentPage).stopPlayback();
    }

    @Override
    void startGifs() {
        fragments.get(currentPage).startPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player that onCreate paused.
        PlayerManager.getInstance().stopPlayer();
    }
}
