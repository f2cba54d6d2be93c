/*
 * Feeds a staggered grid of GIF tiles and ad tiles, with an optional header view in slot 0. View
 * types are 2 for the header, 1 for ad items and 0 for GIF items, and every data lookup subtracts
 * one from the position when a header exists. GIF tiles load through CustomNetworkGifImageView,
 * with a GifFeedPlayerCallback for show stats and a GifFeedItemClickListener that opens
 * GifDetailActivity. Holders are tracked as they attach and detach so their GifDrawables can be
 * stopped and recycled when they leave the screen or when refresh runs.
 */
package com.duapps.giffeed.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.giffeed.GifDetailActivity;
import com.duapps.giffeed.R;
import com.duapps.giffeed.ad.GifImageSource;
import com.duapps.giffeed.model.AdGifItem;
import com.duapps.giffeed.model.GifItem;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.util.RequestHelper;
import com.duapps.giffeed.view.CustomNetworkGifImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Adapter to provider grid feeds content.
 */
public class GifFeedAdapter extends RecyclerView.Adapter<GifFeedAdapter.BaseViewHolder> {
    /**
     * Package-visible for the click and load callbacks, which log stats with it.
     */
    Context context;

    /**
     * The caller's list is read directly, and null counts as empty in getItemCount.
     */
    private List<GifItem> items;

    /**
     * Feed name; openGifDetail compares it with "trending" and "related", and the stats calls
     * record it.
     */
    String source;

    /**
     * Detail-page title used when source is neither trending nor related.
     */
    private String footerTag;

    /**
     * When set, it sits at position 0, spans the full grid width and shifts every data item down
     * by one.
     */
    private View headerView;

    /**
     * GIF holders now on screen, so refresh can release their GIFs.
     */
    private List<GifViewHolder> attachedHolders = new ArrayList<>();

    /**
     * Plain holder used for the header view and as the shared base type of the other holders.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View view) {
            super(view);
        }
    }

    public static class GifViewHolder extends GifFeedAdapter.BaseViewHolder {
        public CustomNetworkGifImageView gifView;

        public GifViewHolder(View view) {
            super(view);

            gifView = (CustomNetworkGifImageView) view.findViewById(R.id.gif_view);
        }

    }

    /**
     * Holder for an ad tile, whose ImageView receives both the ad image and the ad's own binding.
     */
    public static class AdViewHolder extends GifFeedAdapter.BaseViewHolder {
        public ImageView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (ImageView) itemView.findViewById(R.id.ad_view);
        }
    }

    public GifFeedAdapter(Context context, List<GifItem> list, String source) {
        this.context = context;
        this.items = list;
        this.source = source;
    }

    /**
     * Unless this is set, clicks in feeds other than trending and related send a null title extra.
     */
    public void setFooterTag(String tag) {
        this.footerTag = tag;
    }

    /**
     * notifyItemInserted(0) tells the list a new row appeared at the top, so existing items shift
     * down instead of the first one being rebound.
     */
    public void setHeaderView(View view) {
        this.headerView = view;
        notifyItemInserted(0);
    }

    /**
     * Example with a header: position 0 returns 2; position 3 reads items[2] and returns 1 for an
     * ad, else 0. Positions past the list fall back to the default type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        int index = position;
        if (headerView != null) {
            if (position == 0) {
                return 2;
            }
            index = position - 1;

        }
        if (items != null && index < items.size()) {
            GifItem item = items.get(index);
            if (item.isAd()) {
                DuLog.info("GifFeedListAdapter", "getItemViewType position" + index + "is ad");
            }
            return item.isAd() ? 1 : 0;
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;

        // The header's holder wraps the single stored headerView rather than inflating a layout.
        if (viewType == 2) {
            holder = new BaseViewHolder(headerView);
        } else if (viewType == 0) {
            DuLog.info("GifFeedListAdapter", "onCreateViewHolder GifViewHolder");
            View view = LayoutInflater.from(context).inflate(R.layout.feed_list_item_layout, parent, false);
            holder = new GifViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.feed_list_ad_item_layout, parent, false);
            DuLog.info("GifFeedListAdapter", "onCreateViewHolder AdViewHolder");
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // The header needs no binding.
        if (getItemViewType(position) == 2) {
        } else {
            // Uses the layout position minus the header offset rather than the position argument.
            int adapterPosition = getPosition(holder);

            final GifItem item = items.get(adapterPosition);

            // Holder type and item type must agree; a mismatch binds nothing.
            if (holder instanceof GifFeedAdapter.GifViewHolder && !item.isAd()) {
                DuLog.info("Test", "onBindViewHolder onBindGifViewHolder position:" + adapterPosition);
                onBindGifViewHolder((GifFeedAdapter.GifViewHolder) holder, item, adapterPosition);
            } else if (holder instanceof GifFeedAdapter.AdViewHolder && item instanceof AdGifItem) {
                DuLog.info("Test", "onBindViewHolder onBindAdViewHolder position:" + adapterPosition);
                onBindAdViewHolder((GifFeedAdapter.AdViewHolder) holder, (AdGifItem) item);
            }
        }
    }

    private void onBindAdViewHolder(GifFeedAdapter.AdViewHolder adHolder, AdGifItem item) {
        GifImageSource ad = item.getAd();
        if (ad == null) {
            return;
        }
        // Example: on a 1080 px screen the tile is (1080 - 8) / 2 = 536 px wide and 536 / 1.9 =
        // 282 px tall after truncation.
        int screenWidth = CommonUtils.getScreenWidth(context);
        int viewWidth = (screenWidth - 8) / 2;
        int viewHeight = (int) (viewWidth / 1.9d);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        adHolder.adView.setLayoutParams(adParams);
        adHolder.adView.setBackgroundColor(context.getResources().getColor(R.color.default_image_color));
        String imageUrl = ad.getUrl();
        adHolder.adView.setTag(imageUrl);
        loadImage(adHolder.adView, imageUrl);
        // The ad then binds itself to the same view after its image request is queued.
        ad.loadInto(adHolder.adView);
    }

    private void onBindGifViewHolder(GifFeedAdapter.GifViewHolder holder, final GifItem item, final int position) {
        // Height comes from the item's dp value converted to pixels; width is half the screen
        // minus 8 px, the same as the ad tiles.
        int viewHeight = CommonUtils.dpToPx(context, item.getHeight());
        int viewWidth = (CommonUtils.getScreenWidth(context) - 8) / 2;
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
        holder.gifView.setLayoutParams(imageParams);
        holder.gifView.setBackgroundColor(context.getResources().getColor(R.color.default_image_color));
        DuLog.info("Test", "onBindGifViewHolder loadGifPicFile position:" + position);
        loadGif(holder.gifView, item);
        holder.gifView.setOnClickListener(new GifFeedItemClickListener(this, item));
    }

    /**
     * Setting the observer first makes a recycled view report to this item rather than the one it
     * showed before.
     */
    public void loadGif(CustomNetworkGifImageView view, GifItem item) {
        view.setResponseObserver(new GifFeedPlayerCallback(this, item));
        view.setGifUrl(item.getPath(), RequestHelper.getGifLoader(context));
    }

    private void loadImage(ImageView imageView, String url) {
        DuLog.error("GifFeedListAdapter", "load image url = " + url);
        RequestHelper.getImageLoader(context).get(url,
                new ImageResponseListener(this, url, imageView));
    }

    /**
     * Picks the detail title: the localized trending string for the trending feed, the item's
     * first tag name for related, and footerTag otherwise. It then starts GifDetailActivity with
     * the id, width, height and title.
     */
    void openGifDetail(GifItem tag) {
        String inWhere = "";
        if (source.equals("trending")) {
            String resourceName = context.getResources().getString(R.string.trending);
            inWhere = resourceName;
        } else if (source.equals("related")) {
            inWhere = tag.getFirstTagName();
        } else {
            inWhere = footerTag;
        }

        Intent intent = new Intent(context, GifDetailActivity.class);
        intent.putExtra("pic_id", tag.getId());
        intent.putExtra("image_width", tag.getWidth());
        intent.putExtra("image_height", tag.getHeight());
        intent.putExtra("title", inWhere);
        context.startActivity(intent);
    }

    /**
     * Adds GIF holders to attachedHolders and, when a header exists, makes only layout position 0
     * span every column of a StaggeredGridLayoutManager.
     */
    @Override
    public void onViewAttachedToWindow(GifFeedAdapter.BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof GifViewHolder) {
            attachedHolders.add((GifViewHolder) holder);
        }
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (headerView != null) {
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(holder.getLayoutPosition() == 0);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(GifFeedAdapter.BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Non-GIF holders were never added, so removing them changes nothing.
        attachedHolders.remove(holder);
        DuLog.info("GifFeedListAdapter", "onViewDetachedFromWindow position:" + holder.getAdapterPosition() + "stop");
        if (holder != null && holder instanceof GifViewHolder) {
            stopGif((GifViewHolder) holder);
        }
    }

    /**
     * Stops and recycles the GifDrawable, then clears it from the view so the view no longer draws
     * the recycled drawable.
     */
    private void stopGif(GifViewHolder holder) {
        if (holder.gifView != null) {
            Drawable drawable = holder.gifView.getDrawable();
            if (drawable != null && drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                ((GifDrawable) drawable).recycle();
                holder.gifView.setImageDrawable(null);
            }
        }

    }

    /**
     * Example: 10 items and a header give 11; a null list with a header gives 1 for the header
     * alone.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (headerView == null) {
            count = items != null ? items.size() : 0;
        } else {
            count = items != null ? items.size() + 1 : 1;
        }
        return count;
    }

    /**
     * Position of the holder in the data list, not counting the header.
     */
    public int getPosition(GifFeedAdapter.BaseViewHolder holder) {
        // For the header's holder this gives -1, which is why binding skips the header before
        // calling it.
        int position = holder.getLayoutPosition();
        return headerView != null ? position - 1 : position;
    }

    /**
     * Stops and frees the GIFs still on screen; the owning page calls this when it is destroyed.
     */
    public void refresh() {
        // Holders stay in attachedHolders afterwards; only their drawables are released.
        for (GifViewHolder holder : attachedHolders) {
            stopGif(holder);
        }
    }
}
