/*
 * Shows a two-column staggered grid of GIFs, either the trending feed or one tag's feed depending
 * on the from argument, with paging, pull to refresh and up to one ad per page. onCreateView loads
 * the first page at once, scrolling near the end calls loadNextPage, and pull to refresh reloads
 * from page 0. Each response goes through handlePage, which parses pics, inserts an AdGifItem when
 * a player view exists, and either replaces or extends items. pageNumber, loading and noMoreData
 * are shared by these paths to keep one request in flight and to stop at the end. Playback start
 * and stop walk the fully visible GIF cells.
 */
package com.duapps.giffeed.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duapps.giffeed.R;
import com.duapps.giffeed.ad.PlayerManager;
import com.duapps.giffeed.ad.GifImageSource;
import com.duapps.giffeed.adapter.GifFeedAdapter;
import com.duapps.giffeed.api.ApiUrlBuilder;
import com.duapps.giffeed.api.GifStats;
import com.duapps.giffeed.api.SpacingItemDecoration;
import com.duapps.giffeed.model.AdGifItem;
import com.duapps.giffeed.model.GifItem;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.util.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 按照tag查看的列表
 */
public class FeedFragment extends BaseFeedFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Used for the grid columns, the item spacing and the two-row load-ahead distance in
     * onScrolled.
     */
    private static int SPAN_COUNT = 2;
    private static int PAGE_START = 0;
    private RecyclerView recyclerView;
    private ViewStub noDataStub;
    private View noDataView;
    private StaggeredGridLayoutManager layoutManager;
    private GifFeedAdapter adapter;
    private int firstVisible = -1;
    private int lastVisible = -1;
    /**
     * True while a request is queued; loadData and loadNextPage both skip when it is set, and both
     * callbacks clear it.
     */
    boolean loading = false;
    /**
     * Holds the page last requested or, after a response, the page number the server reported;
     * handlePage compares it with PAGE_START to choose between replacing and appending.
     */
    private int pageNumber = PAGE_START;
    /**
     * Set once the server's pages reach totalCount; only loadData resets it.
     */
    boolean noMoreData = false;
    private int tagId;
    private String from;
    /**
     * Time of the last no-network toast, for the 2000 ms throttle in checkNetwork.
     */
    private long lastToastTime;
    SwipeRefreshLayout swipeRefresh;

    List<GifItem> items = new ArrayList<GifItem>();

    public static FeedFragment newInstance(Bundle arg) {
        FeedFragment f = new FeedFragment();
        f.setArguments(arg);
        return f;
    }
    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        tagId = getArguments().getInt("id");
        // from picks the endpoint, the ad position name and whether pull to refresh stays enabled.
        from = getArguments().getString("from");
        title =  getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.feed_fragment_layout,viewGroup,false);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_swipe_refresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipeRefresh.setOnRefreshListener(this);

        noDataStub = (ViewStub) rootView.findViewById(R.id.no_data_view_stub);
        // The same trending or tag name goes to the adapter here and to the load-more stats event.
        String adPos = isFromMainFeed() ? "trending" : "tag";
        adapter = new GifFeedAdapter(getContext(), items, adPos);
        adapter.setFooterTag(title);
        recyclerView.setAdapter(adapter);
        layoutManager = new StaggeredGridLayoutManager(SPAN_COUNT,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        SpacingItemDecoration decor = new SpacingItemDecoration(SPAN_COUNT, 4);
        recyclerView.addItemDecoration(decor);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new FeedScrollListener());

        if (isFromTagList()) {
            // disable refresh from tag list
            disableRefresh();
        }
        // Loads on every view creation rather than through loadIfReady; this class never sets
        // viewCreated, so the base class gate never loads for it. Passing true suppresses the
        // no-network toast for this automatic load.
        loadData(true);
        PlayerManager.getInstance().pausePlayer();
        return rootView;
    }

    private boolean isFromTagList() {
        return "from_tag_list".endsWith(from);
    }
    private boolean isFromMainFeed() {
        return "from_main_feed".equals(from);
    }
    private void updateVisiblePositions() {
        // StaggeredGridLayoutManager reports one position per column, so with two columns each
        // array holds two entries; CommonUtils.min and CommonUtils.max reduce them to one range.
        // Only completely visible cells are reported, so a half-shown cell at either edge falls
        // outside it.
        int[] firstPositions = new int[layoutManager.getSpanCount()];
        int[] lastPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
        layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
        firstVisible = CommonUtils.min(firstPositions);
        lastVisible = CommonUtils.max(lastPositions);
        DuLog.info("GifFeedFragment","updateVisiblePositionfirstPosition:"+firstVisible +"lastPosition:"+lastVisible);
    }

    @Override
    public void onRefresh() {
        // false lets checkNetwork show a throttled toast when offline, since the user asked for
        // this load.
        loadData(false);
        GifStats.logRefresh(getContext());
    }

    @Override
    public void loadData(boolean showNoDataView) {
        // A reload restarts at PAGE_START and clears noMoreData, but only when online and idle; a
        // reload asked for while a page is loading is dropped, not queued.
        if (checkNetwork(showNoDataView) && !loading) {
            pageNumber = PAGE_START;
            noMoreData = false;
            requestPage(pageNumber);
        }
    }

    public void showNoData() {
        try {
            // Kept so hideNoData can hide it. Once the stub is inflated, later calls show the same
            // view again.
            if (noDataView != null && noDataStub.getParent() == null) {
                noDataView.setVisibility(View.VISIBLE);
            } else {
                noDataView = noDataStub.inflate();
            }
        } catch (Exception e) {
            DuLog.error("GifFeedFragment", "show no data view exception");
        }
    }

    private void hideNoData() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void requestPage(final int pn) {
        // The main feed uses the trending endpoint and any other source the tag endpoint; tagId is
        // sent only for the tag-list source.
        String path = isFromMainFeed() ? "/listTrendingPics.do" : "/listByTag.do";
        ApiUrlBuilder builder = new ApiUrlBuilder();
        builder.setPath(path);
        if (isFromTagList()) {
            builder.addParam("tagId", "" + tagId);
        }
        builder.addParam("pageNumber", "" + pn);
        // Must match the 19 in the end-of-data check in onResponse.
        builder.addParam("pageSize", "19");
        builder.addParam("locale", CommonUtils.getLocaleString(getContext()));
        String url = builder.build();
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DuLog.debug("GifFeedFragment","onResponse" + response.toString());
                handlePage(response);
                // judge if no more data
                int loaded = response.optInt("pageNumber") * 19;
                int total = response.optInt("totalCount");
                if (loaded > total) {
                    noMoreData = true;
                }
                loading = false;
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DuLog.debug("GifFeedFragment","onErrorResponse:"+error.getMessage());
                // Undoes the increment from loadNextPage so the next scroll retries the same page,
                // e.g. a failed page 3 leaves pageNumber at 2; skipped for page 0 and when
                // pageNumber has changed since this request.
                if (pn > PAGE_START && pageNumber == pn) {
                    pageNumber = pn - 1;
                }
                loading = false;
                if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // A failed later page keeps the rows already shown; the empty view appears only
                // when nothing is listed.
                if (items.isEmpty()) {
                    showNoData();
                }
            }
        });
        loading = true;
        RequestHelper.addRequest(getContext().getApplicationContext(), request, title);
    }


    private List<GifItem> parseItems(JSONArray results) {
        List<GifItem> newItems = new ArrayList<GifItem>();
        // A null or empty array gives an empty list, and entries that fail to parse are skipped.
        if (results != null && results.length() > 0) {
            for (int i = 0; i < results.length(); i += 1) {
                try {
                    JSONObject jsonObject = results.getJSONObject(i);
                    GifItem item = new GifItem(jsonObject);
                    newItems.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return newItems;
    }

    /**
     * Only the first adblocks entry is read, as an index into this page's new items, and the list
     * is changed in place, so handlePage ignores the return value. With 19 items, position 5 puts
     * the ad at index 5 and position 30 appends it at index 19. An empty adblocks array makes
     * getInt(0) throw, which is caught; an empty page or a missing player view also gets no ad.
     */
    private List<GifItem> insertAd(List<GifItem> items, JSONArray adblocks) {
        if (adblocks != null) {
            try {
                int pos = adblocks.getInt(0);
                GifImageSource playerView = PlayerManager.getInstance().getPlayerView();

                Log.i("GifFeedTestAd", "try to insert ad to listad==null" + (playerView == null));
                if (playerView != null && !items.isEmpty()) {
                    Log.i("GifFeedTestAd", "insert ad to list position:" + pos + ",list size:" + items.size());
                    if (pos <= items.size()) {
                        items.add(pos, new AdGifItem(playerView));
                    } else {
                        items.add(items.size(), new AdGifItem(playerView));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return items;
    }

    private void handlePage(JSONObject response) {
        JSONArray picArray = response.optJSONArray("pics");
        // The empty view is shown only when this page has no pics and nothing is listed yet;
        // otherwise any earlier empty view is hidden.
        if ((picArray == null || picArray.length() == 0) && items.isEmpty()) {
            showNoData();
        } else {
            hideNoData();
            // parse items
            JSONArray adblocks = response.optJSONArray("adblocks");


            List<GifItem> newItems = parseItems(picArray);
            insertAd(newItems, adblocks);
            // pageNumber is still the requested page here: loadData set it to PAGE_START and
            // loadNextPage raised it. A first-page response replaces the whole list and a later
            // one appends after the old end.
            if (pageNumber == PAGE_START) {
                // clear old items and append
                items.clear();
                items.addAll(newItems);
                adapter.notifyDataSetChanged();
            } else {
                int oldSize = items.size();
                items.addAll(newItems);
                adapter.notifyItemRangeInserted(oldSize, newItems.size());
            }
            // Taking the server's number keeps loadNextPage in step with what was returned; the
            // next request asks for that number plus one.
            pageNumber = response.optInt("pageNumber");

        }
    }

    private boolean checkNetwork(boolean show) {
        if (!CommonUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            // no network
            if (!show && System.currentTimeMillis() - lastToastTime > 2000L) {
                String errorText = getString(R.string.error_to_connect_network);
                Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
                lastToastTime = System.currentTimeMillis();
            }
            return false;
        }
        return true;
    }

    private void loadNextPage() {
        DuLog.info("GifFeedFragment","loadMoreData");
        if (checkNetwork(false) && !noMoreData && !loading) {
            // pageNumber moves forward before the request is sent, and the error callback moves it
            // back if that page fails.
            pageNumber += 1;
            requestPage(pageNumber);
            String adPos = isFromMainFeed() ? "trending" : "tag";
            GifStats.logLoadMore(getContext(), adPos);
        }
    }

    @Override
    public void startPlayback() {
        DuLog.info("GifFeedFragment","start play gif");
        if (adapter != null) {
            updateVisiblePositions();
            for (int i=firstVisible; i<= lastVisible; i++) {
                GifFeedAdapter.BaseViewHolder vh = (GifFeedAdapter.BaseViewHolder)recyclerView.findViewHolderForLayoutPosition(i);
                // Only GifViewHolder cells holding a GifDrawable are started; other holder types
                // are left alone, and a position with no bound holder gives null, which fails the
                // instanceof check.
                if (vh instanceof GifFeedAdapter.GifViewHolder) {
                    Drawable d = ((GifFeedAdapter.GifViewHolder) vh).gifView.getDrawable();
                    if (d != null && d instanceof GifDrawable) {
                        DuLog.info("GifFeedFragment","gif drawable start");
                        ((GifDrawable) d).start();
                    }
                }
            }
        }

    }

    @Override
    public void stopPlayback() {
        DuLog.info("GifFeedFragment","stop play gif");
        if (adapter != null) {
            updateVisiblePositions();
            for (int i=firstVisible; i<= lastVisible; i++) {
                GifFeedAdapter.BaseViewHolder vh = (GifFeedAdapter.BaseViewHolder)recyclerView.findViewHolderForLayoutPosition(i);
                // Mirrors startPlayback over the same fully visible range, so a cell that is only
                // partly visible keeps its current state.
                if (vh instanceof GifFeedAdapter.GifViewHolder) {
                    Drawable d = ((GifFeedAdapter.GifViewHolder) vh).gifView.getDrawable();
                    if (d != null && d instanceof GifDrawable) {
                        DuLog.info("GifFeedFragment","gif drawable stop");
                        ((GifDrawable) d).stop();
                    }
                }
            }
        }
    }

    class FeedScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            int itemCount = layoutManager.getItemCount();
            updateVisiblePositions();
            // load more data
            if (lastVisible + SPAN_COUNT * 2 >= itemCount && dy > 0) {
                loadNextPage();
            }
        }
    }

    /**
     * Has an effect only after onCreateView has assigned swipeRefresh, which is where the tag-list
     * source calls it.
     */
    public void disableRefresh(){
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.refresh();
        }

        // Cancels requests still queued under the title tag used in requestPage, so their
        // callbacks are not delivered after destruction.
        RequestHelper.cancelAll(title);

    }
}
