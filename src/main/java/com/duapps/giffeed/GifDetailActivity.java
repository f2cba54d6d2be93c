/*
 * Detail screen for one GIF. The intent supplies the picture id, title and image size. initViews
 * builds the header and share buttons, then sends two requests: one for the picture's details and
 * one for a page of similar pictures. The detail response drives the preview image and tag labels
 * in the header. The similars response fills a two-column grid below the header, with at most one
 * ad inserted. Header and visible-grid playback follows the image-load setting on resume and stops
 * on pause. onDestroy cancels the pending image request and clears handler callbacks.
 */
package com.duapps.giffeed;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duapps.giffeed.ad.GifImageSource;
import com.duapps.giffeed.ad.PlayerManager;
import com.duapps.giffeed.adapter.GifFeedAdapter;
import com.duapps.giffeed.api.ApiUrlBuilder;
import com.duapps.giffeed.api.SpacingItemDecoration;
import com.duapps.giffeed.model.AdGifItem;
import com.duapps.giffeed.model.GifItem;
import com.duapps.giffeed.share.ShareDialog;
import com.duapps.giffeed.share.ShareHelper;
import com.duapps.giffeed.share.ShareTarget;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.util.GifCacheFiles;
import com.duapps.giffeed.util.RequestHelper;
import com.duapps.giffeed.view.CustomNetworkGifImageView;
import com.duapps.giffeed.view.FlowLayout;
import com.duapps.giffeed.view.RoundedMaskLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 点击进入gif详情activity
 */
public class GifDetailActivity extends BaseGifActivity {

    static final String TAG = GifDetailActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private GifFeedAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Pending still-image load started by showGifPreview; null before that and after onDestroy.
     */
    private com.android.volley.toolbox.ImageLoader.ImageContainer imageRequest;
    private View headView;
    private TextView titleView;
    private LinearLayout shareLayout;
    private View relatedLayout;

    /**
     * Every share target found by ShareHelper; the buttons use a filtered subset, but the share
     * dialog receives this full list.
     */
    private List<ShareTarget> shareApps;
    /**
     * Picture id from the pic_id extra, 0 when absent; sent as picId in both requests.
     */
    private int picId;

    /**
     * Size hint from the intent, used to size the header before details arrive; 0 means unknown
     * and leaves the layout as it is.
     */
    private int imageWidth;

    private int imageHeight;

    private String title;
    /**
     * Page index for listSimilars.do; it is never changed in this class, so only page 0 is
     * requested.
     */
    private int pageNumber = 0;
    /**
     * Grid data handed to the adapter; items are only appended, which keeps the inserted-range
     * notifications in onRelatedLoaded consistent.
     */
    private List<GifItem> gifList = new ArrayList<>();
    /**
     * Span of completely visible layout positions, written by updateVisibleRange and read by
     * startGifs and stopGifs; -1 until first computed.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition = -1;
    private FlowLayout tagsLayout;
    ImageView playButton;
    ImageView defaultImage;
    GifItem gifInfo;
    CustomNetworkGifImageView gifView;
    ProgressBar progressBar;
    /**
     * Path of the cached GIF file; while it is empty, shareGif does nothing.
     */
    String localGifPath = "";
    int columnCount = 3;
    /**
     * Created in onCreate; runs the delayed progress hide and is cleared in hideProgress and
     * onDestroy.
     */
    Handler handler;
    /**
     * Posted by showProgress with a 1200 ms delay.
     */
    private Runnable hideProgressRunnable = new ProgressTicker(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_layout);
        // Missing int extras default to 0 and a missing title to null.
        picId = getIntent().getIntExtra("pic_id", 0);
        title = getIntent().getStringExtra("title");
        imageWidth = getIntent().getIntExtra("image_width", 0);
        imageHeight = getIntent().getIntExtra("image_height", 0);
        // Created before initViews, so the handler exists before any request is sent.
        handler = new Handler();
        initViews();
    }

    private void bindTitle() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(CommonUtils.toUpper(title));
    }

    private void setupRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Created here because setupHeader later attaches the header view to this adapter.
        adapter = new GifFeedAdapter(this, gifList, "related");
        recyclerView.setAdapter(adapter);
        // Two vertical columns; the spacing decoration below uses the same span count of 2.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(2, 4, true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    private void setupHeader() {
        // Inflated without a parent and handed to the adapter as the header row, which sits before
        // all grid items.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_detail_head_layout, null, false);
        gifView = (CustomNetworkGifImageView) headView.findViewById(R.id.gif_view);
        defaultImage = (ImageView) headView.findViewById(R.id.default_image);
        // Runs after gifView is looked up, because it resizes that view.
        adjustHeadSize();
        shareLayout = (LinearLayout) headView.findViewById(R.id.share_layout);
        tagsLayout = (FlowLayout) headView.findViewById(R.id.tags_layout);
        progressBar = (ProgressBar) headView.findViewById(R.id.progress_bar);
        relatedLayout = headView.findViewById(R.id.ll_related);
        adapter.setHeaderView(headView);
    }

    /**
     * Order matters. setupRecycler creates the adapter that setupHeader needs, and setupHeader
     * finds shareLayout before setupShareButtons fills it. The two requests go out last, once the
     * views they update exist.
     */
    private void initViews() {
        bindTitle();
        setupPlayButton();
        setupCloseClick();
        setupRecycler();
        setupHeader();
        setupShareButtons();
        requestDetail();
        requestSimilars();
    }

    /**
     * Scales the header to screen width while keeping the intent's aspect ratio. For example,
     * 400x300 on a 1080-pixel screen gives 300*1080/400 = 810 pixels tall; multiplying before
     * dividing keeps integer precision. Skipped when either size is 0, which avoids a division by
     * zero.
     */
    private void adjustHeadSize() {
        if (imageWidth != 0 && imageHeight != 0) {
            int width = CommonUtils.getScreenWidth(this);
            int height = imageHeight * width / imageWidth;
            gifView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        }
    }

    private void setupCloseClick() {
        findViewById(R.id.ll_clickRect).setOnClickListener(new CloseClickListener(this));
    }

    private void setupPlayButton() {
        playButton = (ImageView) findViewById(R.id.iv_play_btn);
        boolean isImageLoadAllowed = CommonUtils.isImageLoadAllowed(this);
        playButton.setVisibility(View.VISIBLE);
        // The stop icon shows while playback is allowed and the play icon otherwise; onResume
        // refreshes it.
        playButton.setImageResource(isImageLoadAllowed ? R.drawable.stop : R.drawable.play);
        playButton.setOnClickListener(new PlayPauseClickListener(this));
    }

    private void setupShareButtons() {
        shareApps = ShareHelper.queryShareTargets(this);
        final int btnSize = getResources().getDimensionPixelOffset(R.dimen.share_btn_size);
        final int btnSpan = getResources().getDimensionPixelOffset(R.dimen.share_btn_span);
        List<ShareTarget> filtedTargets = ShareHelper.filterTargets(shareApps);
        // At most four filtered targets get their own button, each with a right margin separating
        // it from the next.
        for (int i = 0; i < Math.min(filtedTargets.size(), 4); i++) {
            ShareTarget target = filtedTargets.get(i);
            RoundedMaskLayout btn = new RoundedMaskLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(btnSize, btnSize);
            layoutParams.setMargins(0, 0, btnSpan, 0);
            btn.setLayoutParams(layoutParams);
            btn.setClickable(true);
            btn.setRectRadius(100f);
            btn.setScaleType(ImageView.ScaleType.FIT_XY);

            // A target whose package matches none of these cases still gets a button, but no icon
            // is set here.
            switch (target.packageName) {
                case "com.whatsapp":
                    btn.setImageResource(R.drawable.share_whatsapp_selector);
                    break;
                case "com.facebook.orca":
                    btn.setImageResource(R.drawable.share_message_selector);
                    break;
                case "com.twitter.android":
                    btn.setImageResource(R.drawable.share_twitter_selector);
                    break;
                case "com.facebook.katana":
                    btn.setImageResource(R.drawable.share_fb_selector);
                    break;
            }
            btn.setOnClickListener(new ShareClickListener(this, target));
            shareLayout.addView(btn);
        }
        // share more button
        RoundedMaskLayout btn = new RoundedMaskLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnSize, btnSize);
        btn.setRectRadius(100f);
        btn.setImageResource(R.drawable.share_more_selector);
        btn.setLayoutParams(lp);
        btn.setClickable(true);
        btn.setOnClickListener(new MoreShareClickListener(this));
        shareLayout.addView(btn);
    }

    /**
     * Does nothing until localGifPath is set. The dialog gets the full shareApps list, not just
     * the four shown as buttons.
     */
    final void shareGif() {
        if (!TextUtils.isEmpty(localGifPath)) {
            ShareDialog dialog = new ShareDialog(this);
            dialog.show(shareApps, localGifPath, new ShareResultListener(this));
            dialog.showDialog();
        }
    }

    /**
     * 请求gif详情
     */
    private void requestDetail() {
        // Builds the getPicDetail.do URL with the picture id and device locale. The response goes
        // to GifDetailResponseListener and errors to ErrorLogListener, each holding this activity.
        ApiUrlBuilder builder = new ApiUrlBuilder();
        builder.setPath("/getPicDetail.do");
        builder.addParam("picId", picId + "");
        builder.addParam("locale", CommonUtils.getLocaleString(getApplicationContext()));
        String detailUrl = builder.build();
        // A null request body makes Volley send a GET.
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(detailUrl, null,
                new GifDetailResponseListener(this),
                new ErrorLogListener(this));
        RequestHelper.addRequest(getApplicationContext(), request);
    }

    /**
     * gifInfo is set first because showGifPreview and renderTags both read it; a null response
     * leaves the header without preview or tags.
     */
    void bindGifInfo(JSONObject json) {
        if (json != null) {
            gifInfo = new GifItem(json);
            showGifPreview();
            renderTags();
        }
    }

    /**
     * 请求相关推荐
     */
    private void requestSimilars() {
        ApiUrlBuilder builder = new ApiUrlBuilder();
        builder.setPath("/listSimilars.do");
        builder.addParam("picId", picId + "");
        builder.addParam("locale", CommonUtils.getLocaleString(getApplicationContext()));
        builder.addParam("pageNumber", pageNumber + "");
        // Requests 19 pictures per page; the ad insert can make the batch one longer.
        builder.addParam("pageSize", "19");
        String similarsUrl = builder.build();
        com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(similarsUrl, null,
                new RelatedResponseListener(this),
                new RelatedErrorListener(this));
        RequestHelper.addRequest(getApplicationContext(), request);
    }

    /**
     * Always returns a new list, empty for null or empty input. An element that fails to parse is
     * logged and skipped, so the result can be shorter than the array.
     */
    private List<GifItem> parseGifList(JSONArray array) {
        List<GifItem> tempList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    GifItem gifItem = new GifItem(object);
                    tempList.add(gifItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return tempList;
    }

    /**
     * Reads only the first entry of ads as the insert index and changes list in place. For
     * example, index 3 in a 19-item list puts the ad at index 3, while index 25 puts it at the
     * end. Nothing is inserted when no player view is ready or the list is empty. An empty ads
     * array makes getInt(0) throw, which is caught and leaves the list unchanged.
     */
    private List<GifItem> insertAds(List<GifItem> list, JSONArray ads) {
        // 只插入一个ad
        if (ads != null) {
            try {
                int position = ads.getInt(0);
                GifImageSource adImageSource = PlayerManager.getInstance().getPlayerView();
                Log.i("GifFeedTestAd", "try to insert ad to list" + "ad==null" + (adImageSource == null));
                if (adImageSource != null && !list.isEmpty()) {
                    Log.i("GifFeedTestAd", "insert ad to list" + "position:" + position + ",list size:" + list.size());
                    // An index past the end is clamped to the end of the list.
                    if (position <= list.size()) {
                        list.add(position, new AdGifItem(adImageSource));
                    } else {
                        list.add(list.size(), new AdGifItem(adImageSource));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    final void onRelatedLoaded(JSONObject response) {
        if (response != null) {
            // Absent keys give null, which parseGifList and insertAds treat as nothing to add.
            JSONArray pics = response.optJSONArray("pics");
            List<GifItem> temp = parseGifList(pics);
            JSONArray adBlocks = response.optJSONArray("adblocks");
            insertAds(temp, adBlocks);
            // Read before addAll so the notified range starts right after the existing rows. On a
            // first load of 20 items, adapter positions 1 to 20 are reported.
            int oldSize = gifList.size();
            gifList.addAll(temp);
            // The related heading stays hidden until at least one item has arrived.
            if (!gifList.isEmpty()) {
                relatedLayout.setVisibility(View.VISIBLE);
            }
            // The new rows follow the header row and the items already listed.
            adapter.notifyItemRangeInserted(oldSize + 1, temp.size());
        }
    }

    /**
     * 加载gif预览图
     */
    private void showGifPreview() {
        // Same width-based scaling as adjustHeadSize but using the server's sizes. For example,
        // 320x240 on a 720-pixel screen gives 240*720/320 = 540; skipped when the width is 0.
        int width = gifInfo.getWidth();
        int height = gifInfo.getHeight();
        if (width != 0) {
            int screenWidth = CommonUtils.getScreenWidth(this);
            int layoutHeight = height * screenWidth / width;
            gifView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, layoutHeight));
        }
        // The placeholder colour shows until the still image is drawn.
        gifView.setBackgroundColor(getResources().getColor(R.color.default_image_color));
        // Captured just before the request and handed to GifLoadListener with this activity.
        long time = System.currentTimeMillis();
        // The returned request is kept so onDestroy can cancel it.
        imageRequest = RequestHelper.getImageLoader(this).get(gifInfo.getStillPath(), new GifLoadListener(this, time));
    }

    /**
     * Switches the header view to the full GIF at gifInfo's path, with GifViewCallback as the
     * response observer; requires gifInfo from bindGifInfo.
     */
    final void loadLargeGif() {
        String gifUrl = gifInfo.getPath();
        gifView.setIsLargeGifPic(true);
        gifView.setResponseObserver(new GifViewCallback(this));
        gifView.setGifUrl(gifUrl, RequestHelper.getGifLoader(getApplicationContext()));
    }

    /**
     * Works on the cache file keyed by gifInfo's id. If the file already has content, only its
     * path is recorded. Otherwise SaveGifTask is started with the data, and localGifPath is not
     * set by this method.
     */
    void cacheGif(byte[] gifData) {
        File gifFile = GifCacheFiles.getGifFile(getApplicationContext(), gifInfo.getId());
        // File.length() is 0 for a missing file, so both a missing and an empty file take the
        // write branch.
        if (gifFile.length() > 0) {
            // gif已缓存
            localGifPath = gifFile.getAbsolutePath();
        } else {
            // 写文件操作
            new SaveGifTask(this, gifFile, gifData).execute();
        }
    }

    /**
     * Each call posts another delayed copy of hideProgressRunnable; hideProgress removes them all.
     */
    final void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        handler.postDelayed(hideProgressRunnable, 1200);
    }

    /**
     * Acts only on a visible bar. It fills the bar to 100 and fades it out over 800 ms with
     * AnimationEndHider listening, then removes every pending handler callback so the delayed
     * runnable cannot run afterwards.
     */
    final void hideProgress() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setProgress(100);
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(800);
            animation.setAnimationListener(new AnimationEndHider(this));
            progressBar.startAnimation(animation);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Adds one clickable, upper-cased label per tag with 5 dp margins left and right, each opening
     * through RelatedClickListener. With no tags, the flow layout is hidden.
     */
    private void renderTags() {
        List<GifItem.GifTag> tags = gifInfo.getTags();
        if (tags != null && !tags.isEmpty()) {
            for (GifItem.GifTag tag : tags) {
                // Inflated without a parent, so the layout's own params are dropped and the margin
                // params below are used instead.
                TextView tagView = (TextView) LayoutInflater.from(this).inflate(R.layout.detail_tag_layout, null);
                tagView.setText(CommonUtils.toUpper(tag.name));
                ViewGroup.MarginLayoutParams marginParams = tagsLayout.generateDefaultMarginLayoutParams();
                marginParams.setMargins(CommonUtils.dpToPx(this, 5), 0, CommonUtils.dpToPx(this, 5), 0);
                tagView.setClickable(true);
                tagView.setOnClickListener(new RelatedClickListener(this, tag));
                tagsLayout.addView(tagView, marginParams);
            }
            tagsLayout.setVisibility(View.VISIBLE);
        } else {
            tagsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the tag's id and name, with details as the source; GifTagListActivity reads these same
     * three extra keys.
     */
    void openTag(GifItem.GifTag tag) {
        Intent intent = new Intent(this, GifTagListActivity.class);
        intent.putExtra("tag_id", tag.id);
        intent.putExtra("tag_name", tag.name);
        intent.putExtra("from", "details");
        startActivity(intent);
    }

    /**
     * Collapses the per-column positions into one span held in the two fields. Called on every
     * scroll and before each start or stop pass.
     */
    private void updateVisibleRange() {
        // Both arrays are sized by the span count and filled by the layout manager.
        int[] firstCompletelyVisibleItemPositions = new int[layoutManager.getSpanCount()];
        int[] lastCompletelyVisibleItemPositions = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstCompletelyVisibleItemPositions(firstCompletelyVisibleItemPositions);
        layoutManager.findLastCompletelyVisibleItemPositions(lastCompletelyVisibleItemPositions);
        firstVisiblePosition = CommonUtils.min(firstCompletelyVisibleItemPositions);
        lastVisiblePosition = CommonUtils.max(lastCompletelyVisibleItemPositions);
        DuLog.info(TAG, "updateVisiblePositionfirstPosition:" + firstVisiblePosition + "lastPosition:" + lastVisiblePosition);
    }

    /**
     * A new intent for the running screen relaunches it: the intent starts a fresh instance and
     * this one finishes, so onCreate reads the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        relaunch(intent);
    }

    private void relaunch(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    protected String pageName() {
        return "detail";
    }

    /**
     * super.onResume already starts or stops the grid GIFs; this adds the header GIF and the
     * button icon.
     */
    @Override
    protected void onResume() {
        super.onResume();
        boolean isPlaying = CommonUtils.isImageLoadAllowed(this);
        playButton.setImageResource(isPlaying ? R.drawable.stop : R.drawable.play);
        if (gifView != null) {
            if (isPlaying) {
                gifView.startGif();
            } else {
                gifView.stopGif();
            }
        }
    }

    /**
     * super.onPause stops the grid GIFs; the header GIF is stopped here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (gifView != null) {
            gifView.stopGif();
        }
    }

    /**
     * Starts only GifDrawables in completely visible grid holders. Header and ad rows fail the
     * GifViewHolder check, and positions without a laid-out holder return null and are skipped.
     */
    @Override
    public void startGifs() {
        DuLog.info(TAG, "start play gif");
        if (adapter != null) {
            updateVisibleRange();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                GifFeedAdapter.BaseViewHolder holder = (GifFeedAdapter.BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (holder instanceof GifFeedAdapter.GifViewHolder) {
                    GifFeedAdapter.GifViewHolder gifHolder = (GifFeedAdapter.GifViewHolder) holder;
                    Drawable drawable = gifHolder.gifView.getDrawable();
                    if (drawable != null && drawable instanceof GifDrawable) {
                        DuLog.info(TAG, "gif drawable start");
                        ((GifDrawable) drawable).start();
                    }
                }
            }
        }
    }

    /**
     * Mirrors startGifs but stops the drawables; partially visible rows are left as they are.
     */
    @Override
    public void stopGifs() {
        DuLog.info(TAG, "stop play gif");
        if (adapter != null) {
            updateVisibleRange();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                GifFeedAdapter.BaseViewHolder holder = (GifFeedAdapter.BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(i);
                if (holder instanceof GifFeedAdapter.GifViewHolder) {
                    GifFeedAdapter.GifViewHolder gifHolder = (GifFeedAdapter.GifViewHolder) holder;
                    Drawable drawable = gifHolder.gifView.getDrawable();
                    if (drawable != null && drawable instanceof GifDrawable) {
                        DuLog.info(TAG, "gif drawable stop");
                        ((GifDrawable) drawable).stop();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter.refresh() runs first, then the pending image request is cancelled and
        // dropped, and finally the handler is cleared so the progress runnable cannot fire after
        // destroy.
        if (adapter != null) {
            adapter.refresh();
        }
        if (imageRequest != null) {
            imageRequest.cancelRequest();
            // The reference is nulled so the request is not cancelled again.
            imageRequest = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Keeps the visible span current while the grid scrolls; the state-change override only defers
     * to the base class.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateVisibleRange();
        }
    }
}
