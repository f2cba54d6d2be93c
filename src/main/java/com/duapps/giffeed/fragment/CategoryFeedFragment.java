/*
 * Shows the tag groups of one category, chosen by the id and title arguments, in a vertical list
 * that loads once the page is both created and visible. loadData sends a Volley request tagged
 * with the title, so onDestroy can cancel it. The response is parsed into TagGroup rows and
 * appended, and both callbacks close the refresh spinner. startPlayback and stopPlayback walk the
 * rows on screen and start or stop each row's grid, and onDestroyView resets the load flags so a
 * rebuilt view loads again.
 */
package com.duapps.giffeed.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.duapps.giffeed.R;
import com.duapps.giffeed.adapter.CategoryListAdapter;
import com.duapps.giffeed.api.ApiUrlBuilder;
import com.duapps.giffeed.model.TagGroup;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.util.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类列表页面
 */

public class CategoryFeedFragment extends BaseFeedFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private CategoryListAdapter adapter;
    private List<TagGroup> items;
    /**
     * Updated on every scroll and again before each playback pass, which walks positions
     * firstVisible through lastVisible inclusive.
     */
    int firstVisible = 0;
    int lastVisible = 0;
    private ViewStub noDataStub;
    LinearLayoutManager layoutManager;

    public static CategoryFeedFragment newInstance(Bundle arg) {
        CategoryFeedFragment f = new CategoryFeedFragment();
        f.setArguments(arg);
        return f;
    }

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        // newInstance passes its Bundle through unchanged, so callers must supply one holding int
        // id and String title; title also tags requests and labels the adapter.
        targetId = getArguments().getInt("id");
        title =  getArguments().getString("title");
        DuLog.info("BaseFeedFragment","onCreate" + "title:"+title);
    }


    /**
     * Nothing in this class changes pageNumber, so each request asks for page 0.
     */
    private int pageNumber = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle s) {
        DuLog.info("BaseFeedFragment","onCreateView"+"title:"+title);
        View rootView = layoutInflater.inflate(R.layout.category_fragment_layout, viewGroup, false);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);

        noDataStub = (ViewStub) rootView.findViewById(R.id.no_data_view_stub);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        items = new ArrayList<TagGroup>();
        adapter = new CategoryListAdapter(getContext(), items, title);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("BaseFeedFragment","onScrollStateChangednewState:"+newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.findFirstVisibleItemPosition();
                lastVisible = layoutManager.findLastVisibleItemPosition();


            }
        });
        // Must be set before loadIfReady, or a page that was already visible would never load; if
        // the page is not visible yet, setUserVisibleHint triggers the load later.
        viewCreated = true;
        loadIfReady();
        return rootView;
    }

    private void showRefreshing() {
        if (swipeRefresh != null) {
            // Posted to the view's queue, so the spinner starts on a later main-thread turn rather
            // than inside the caller.
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(true);
                }
            });
        }
    }
    @Override
    public void loadData(boolean refresh) {
        Log.i("BaseFeedFragment","onCreateView"+"title:"+title);
        // refresh only controls the spinner; the request that follows is the same either way.
        if (refresh) showRefreshing();
        // Offline, no request is sent and the spinner is closed after the usual delay; while a
        // request is in flight, loading suppresses a duplicate.
        if (!CommonUtils.isNetworkAvailable(getContext().getApplicationContext())) {
            stopRefreshDelayed();
        } else if(!loading){
            requestPage(pageNumber);
        }

    }

    public void showNoData() {
        try {
            // ViewStub.inflate replaces the stub in its parent, so a second call throws; the catch
            // turns repeat calls into a log line while the first inflated view stays shown.
            noDataStub.inflate();
        } catch (Exception e) {
            DuLog.error("BaseFeedFragment","show no data view exception");
        }
    }

    boolean loading = false;
    /**
     * Requests page pn of this category with a page size of 20 and the device locale, as a Volley
     * array request whose callbacks run on the main thread.
     */
    private void requestPage(int pn) {
        ApiUrlBuilder builder = new ApiUrlBuilder();
        builder.setPath("/listByCategory.do");
        builder.addParam("categoryId", "" + targetId);
        builder.addParam("pageNumber", "" + pn);
        builder.addParam("pageSize", "20");
        builder.addParam("locale", CommonUtils.getLocaleString(getContext()));
        String url = builder.build();
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d("BaseFeedFragment","onResponse" + response.toString());
                //parse json object to insert items
                appendItems(response);
                loading = false;
                stopRefreshDelayed();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BaseFeedFragment","onErrorResponse:"+error.getMessage());
                loading = false;
                showNoData();
                stopRefreshDelayed();
            }
        });
        // Set before enqueueing and cleared in both callbacks, so at most one request per fragment
        // is in flight.
        loading = true;
        // Tagged with title, the same tag that cancelAll(title) is given in onDestroy().
        RequestHelper.addRequest(getContext().getApplicationContext(), request, title);
    }

    private void appendItems(JSONArray response) {
        // A null array shows the empty view without touching the list.
        if (response == null) {
            showNoData();
            return;
        }

        List<TagGroup> newItems = new ArrayList<TagGroup>();
        for (int i = 0; i < response.length(); i += 1) {
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                TagGroup item = new TagGroup(jsonObject);
                // Groups with no pictures are dropped and entries that fail to parse are skipped,
                // so a page of 20 entries can add fewer than 20 rows.
                if (item.getPics() != null && !item.getPics().isEmpty()) {
                    newItems.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // insert to current list
        int oldSize = items.size();
        // oldSize is the first new position: 20 listed plus 20 new inserts from 20.
        items.addAll(newItems);
        // The empty view appears only when the whole list is still empty after this page, for
        // example when the first response has no group with pictures.
        if (items.isEmpty()) {
            showNoData();
        } else {
            adapter.notifyItemRangeInserted(oldSize, newItems.size());
        }


    }

    private void updateVisiblePositions(){
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();

    }

    @Override
    public void startPlayback() {
        if (adapter != null) {
            updateVisiblePositions();
            for (int i=firstVisible; i<= lastVisible; i++) {
                // Positions may have no bound holder, hence the null checks; every holder is cast
                // to CategoryViewHolder.
                CategoryListAdapter.CategoryViewHolder vh = (CategoryListAdapter.CategoryViewHolder)recyclerView.findViewHolderForLayoutPosition(i);
                if (vh != null && vh.gridView != null) {
                    vh.gridView.start2();
                }
            }
        }
    }

    @Override
    public void stopPlayback() {
        // The adapter check keeps this from running before onCreateView has built the list, for
        // example when visibility changes first.
        if (adapter != null) {
            updateVisiblePositions();
            for (int i=firstVisible; i<= lastVisible; i++) {
                CategoryListAdapter.CategoryViewHolder vh = (CategoryListAdapter.CategoryViewHolder)recyclerView.findViewHolderForLayoutPosition(i);
                if (vh != null && vh.gridView != null) {
                    vh.gridView.stop();
                }
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    public void stopRefreshDelayed() {
        // After 500 ms the spinner is cleared and the swipe gesture is disabled, so once any load
        // finishes the list can no longer be pulled to refresh.
        if (swipeRefresh != null) {
            swipeRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    swipeRefresh.setEnabled(false);
                }
            }, 500L);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests still queued under the title tag, so their callbacks are not delivered
        // to a destroyed fragment.
        RequestHelper.cancelAll(title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DuLog.info("BaseFeedFragment","onDestroyView"+"title:"+title);
        // Clearing both flags lets the next onCreateView, with its new empty list, load again
        // through loadIfReady; statsSent is kept, so the show event is not repeated.
        dataLoaded = false;
        viewCreated = false;
    }
}
