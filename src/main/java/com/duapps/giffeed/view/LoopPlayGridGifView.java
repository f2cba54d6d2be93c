/*
 * Horizontal strip of up to four square gif tiles. setUpData copies the items and rebuilds one
 * CustomNetworkGifImageView per item, each with a click listener; gifs load when the strip
 * attaches to a window or start2 is called, and stop calls stopGif on every tile. A tile with a
 * decoded GifDrawable is restarted, otherwise its gif is fetched through the shared gif loader.
 */
package com.duapps.giffeed.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.duapps.giffeed.GifDetailActivity;
import com.duapps.giffeed.R;
import com.duapps.giffeed.model.GifItem;
import com.duapps.giffeed.util.CommonUtils;
import com.duapps.giffeed.util.DuLog;
import com.duapps.giffeed.util.RequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gif图片循环播放视图
 *
 */
public class LoopPlayGridGifView extends LinearLayout {

    /**默认的item个数*/
    private int itemCount = 4;

    /**标签名*/
    String tagName;
    /**分类名*/
    String categoryName;

    /**展示的gif数据*/
    private List<GifItem> items = new ArrayList<GifItem>();

    private boolean gifPlayEnabled = true;

    private int screenWidth;
    private int imageSpan;

    public LoopPlayGridGifView(Context context) {
        this(context, null);
    }

    public LoopPlayGridGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // Screen width and gap size are read once here, so tile size does not follow later width
        // changes.
        screenWidth = CommonUtils.getScreenWidth(context);
        imageSpan = getContext().getResources().getDimensionPixelOffset(R.dimen.category_image_span);
    }

    public void setTagName(String tag) {
        this.tagName = tag;
    }

    public void setCategoryName(String categoryName){
        this.categoryName = categoryName;
    }

    /**
     * 设置对应的数据
     */
    public void setUpData(List<GifItem> datas) {
        DuLog.info("LoopPlayGridGifView", tagName + " setUpData");
        // Null or empty input leaves the previous items and tiles untouched.
        if (datas == null || datas.isEmpty()) {
            DuLog.error("LoopPlayGridGifView", tagName + " setUpData fail, datas is empty");
            return;
        }

        items.clear();
        // Keeps at most the first four items, matching the four-column tile width.
        for(int i = 0,m=Math.min(4,datas.size());i<m;i++){
            items.add(datas.get(i));
        }

        // itemCount must match items before addGifViews, which indexes items up to it.
        itemCount = items.size();
        addGifViews();
    }

    /**
     * 按照数据添加视图对象
     */
    private void addGifViews() {
        DuLog.info("LoopPlayGridGifView", "addGifView");
        // Old tiles are dropped so each setUpData starts from an empty strip.
        if (getChildCount() > 0) {
            removeAllViews();
        }

        for (int index = 0; index < itemCount; index++) {
            CustomNetworkGifImageView iv = new CustomNetworkGifImageView(getContext());
            // Always divided by four even with fewer items: screen 1080 and span 12 give (1080 -
            // 36) / 4 = 261 px.
            int width = (screenWidth - 3 * imageSpan) / 4;
            LayoutParams params = new LayoutParams(width,width);
            // Only tiles after the first get a left gap, so four tiles and three gaps fill the
            // screen width.
            if(index != 0){
                params.setMargins(imageSpan,0,0,0);
            }
            iv.setBackgroundColor(getResources().getColor(R.color.default_image_color));
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            final GifItem item = items.get(index);
            //点击事件
            iv.setOnClickListener(new GifClickListener(this,item));
            addView(iv);
        }
    }

    /**
     * 打开详情
     */
    void openDetail(GifItem gifItem) {
        // The detail screen receives the item id and size, plus this strip's tag name as its
        // title.
        Intent intent = new Intent(getContext(), GifDetailActivity.class);
        intent.putExtra("pic_id", gifItem.getId());
        intent.putExtra("image_width", gifItem.getWidth());
        intent.putExtra("image_height", gifItem.getHeight());
        intent.putExtra("title", tagName);
        getContext().startActivity(intent);
    }

    /**
     * 加载所有的Gif图片
     */
    private void loadAllGifs() {
        DuLog.info("LoopPlayGridGifView", tagName + " loadAllGif enable play gif =" + gifPlayEnabled);
        // Walks children rather than items; child i is the tile built for item i by addGifViews.
        for (int index = 0; index < getChildCount(); index++) {
            loadGifPic(index);
        }
    }

    /**
     * 加载动态的Gif图片
     */
    private void loadGifPic(int index) {
        DuLog.info("LoopPlayGridGifView", tagName + " loadGifPic index=" + index);
        // The cast assumes every child is a tile created by addGifViews.
        if (index < getChildCount()) {
            CustomNetworkGifImageView iv = (CustomNetworkGifImageView) getChildAt(index);
            Drawable drawable = iv.getDrawable();
            // A tile that already decoded its gif is restarted, if loading is allowed, instead of
            // downloaded again.
            if (drawable != null && drawable instanceof pl.droidsonroids.gif.GifDrawable) {
                DuLog.info("LoopPlayGridGifView", tagName + " gif image drawable != null");
                if (CommonUtils.isImageLoadAllowed(getContext())) {
                    ((pl.droidsonroids.gif.GifDrawable) drawable).start();
                }
            } else {
                GifItem item = items.get(index);
                iv.setBackgroundColor(getResources().getColor(R.color.default_image_color));
                //加载gif数据的回调
                iv.setResponseObserver(new GifResponseObserver(this,index,item));
                // The shared loader from RequestHelper fetches the gif; the observer set just
                // before reports the result.
                iv.setGifUrl(item.getPath(), RequestHelper.getGifLoader(getContext()));
            }
        }
    }

    public void start2() {
        DuLog.info("LoopPlayGridGifView", tagName + "start");
        // Without data there are no tiles to play.
        if (items.isEmpty()) {
            return;
        }

        // Stopping first means already decoded tiles are restarted by loadGifPic.
        stop();
        gifPlayEnabled = true;
        loadAllGifs();
    }

    public void stop() {
        DuLog.info("LoopPlayGridGifView", tagName + " stop");
        this.gifPlayEnabled = false;
        for (int i = 0; i < getChildCount(); i++) {
            ((CustomNetworkGifImageView) getChildAt(i)).stopGif();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DuLog.info("LoopPlayGridGifView", tagName + " onAttachedToWindow");
        // Before setUpData there are no tiles, so attaching loads nothing.
        loadAllGifs();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DuLog.info("LoopPlayGridGifView", tagName + " onDetachedFromWindow");
        // Detach is forwarded to every tile explicitly.
        for (int i = 0; i < getChildCount(); i++) {
            ((CustomNetworkGifImageView) getChildAt(i)).onDetachedFromWindow();
        }
    }




}
