/*
 * Shows a full-width floating strip of GIF suggestions for a keyword and drives each item from
 * placeholder to sent file. loadEmojis resets the per-request state, shows six placeholder cells
 * through the fake adapter and asks the network provider for the list. The list callback then
 * swaps in EmojiAdapter, or dismisses the window when too few items arrive. Each bound holder
 * loads a thumbnail and then the full GIF through a chain of callbacks that share this window's
 * keyword, startTime, scroll flags and idle timer. A separate full-screen CoverWindow is shown
 * while a chosen GIF is fetched, saved and sent.
 */
package com.duapps.gifmaker.autoemoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.briromex.base.AppSettings;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.cache.StatsReporter;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.EmojiImage;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.autoemoji.usage.EmojiUsageManager;
import com.duapps.gifmaker.autoemoji.network.NetworkEmojiProvider;
import com.duapps.gifmaker.autoemoji.view.WaitingAnimationView;
import com.duapps.gifmaker.util.DelayedTask;
import com.duapps.gifmaker.util.ViewUtils;
import com.duapps.screen.recorder.ui.FloatingWindow;
import com.duapps.screen.recorder.util.DeviceUtils;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class EmojiFloatingWindow extends FloatingWindow {

    /**
     * Pixel height of every emoji cell, read from resources in the constructor. It is static so
     * FakeLoadingAdapter can size placeholders, which means it holds the value from the most
     * recently built window.
     */
    static int emojiHeight;
    // 当前展示请求
    private EmojiCategory request;
    // 当前展示的emoji列表
    List<EmojiItem> emojis;
    /**
     * Placeholder adapter shown while the list request is in flight; loadEmojis sets it back
     * before each fetch.
     */
    private RecyclerView.Adapter<FakeLoadingHolder> adapter = new FakeLoadingAdapter(this);
    RecyclerView emojiList;
    private static volatile EmojiFloatingWindow instance;
    // 覆盖窗口
    CoverWindow coverWindow;
    // 关键词
    String keyword;

    // 开始加载的时间
    long startTime;
    // 是否发生过一次滑动
    boolean scrolled;
    /**
     * Read together with scrolled in dismiss: a slide without a pick is reported only while this
     * is false.
     */
    boolean loaded;

    /**
     * Five-second timer created by the first thumbnail or GIF load success and restarted by later
     * loads and by scrolling; when it fires, the window dismisses. dismiss cancels and clears it,
     * so the next request starts a fresh timer.
     */
    DelayedTask idleTimer;
    /**
     * Popup created by ShowHintTask and kept here so dismiss can close it together with the
     * window.
     */
    GuidancePopup hintPopup;

    /**
     * Lazily builds the single window on the application context with double-checked locking;
     * instance is volatile, so a thread outside the lock cannot see a half-built window.
     */
    public static EmojiFloatingWindow getInstance() {
        if (instance == null) {
            synchronized (EmojiFloatingWindow.class) {
                if (instance == null) {
                    Logger.info("FloatingWindow", "window initialized");
                    instance = new EmojiFloatingWindow(GIFMakerApp.getInstance());
                }
            }
        }
        return instance;
    }

    public EmojiFloatingWindow(Context context) {
        super(context);
        coverWindow = new CoverWindow(context);
        setContentView(createView(context));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.dugif_auto_emoji_float_window_height));
        emojiHeight = context.getResources().getDimensionPixelSize(R.dimen.dugif_auto_emoji_height);
    }

    /**
     * Null-safe helper that defers the dismiss to a DismissTask posted through DelayedTaskHelper
     * instead of calling it directly.
     */
    public static void dismiss(FloatingWindow fw) {
        if (fw != null) {
            DelayedTaskHelper.post(new DismissTask(fw));
        }
    }

    @Override
    public void show() {
        super.show();
        // One-shot first-run hint: the flag is cleared before the hint task is posted, so later
        // shows skip the hint.
        if (AppSettings.isNskpgEnabled()) {
            AppSettings.disableNskpg();
            DelayedTaskHelper.post(new ShowHintTask(this));
        }
    }

    /**
     * Builds the first-pop hint and colours the text before the first occurrence of the dash
     * string; a dash at index 12 colours characters 0 to 11. Without a dash, the plain string is
     * returned.
     */
    CharSequence createHintText() {
        CharSequence cs = context.getString(R.string.dugif_gifkeyboard_first_pop_hint);
        int dashPos = cs.toString().indexOf(context.getString(R.string.dugif_dash));
        if (dashPos != -1) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
            ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dugif_colorPrimary_normal)), 0, dashPos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cs = ssb;
        }
        return cs;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Reports a swipe that ended without a pick, then clears scrolled so a repeated dismiss
        // does not report it twice.
        if (scrolled && !loaded) {
            StatsReporter.reportSlideNotSelected(request, emojis);
            scrolled = false;
        }
        // Dropping the adapter releases the bound holders; loadEmojis puts the placeholder adapter
        // back on the next request.
        emojiList.setAdapter(null);
        if (hintPopup != null) {
            hintPopup.dismiss();
        }
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer = null;
        }
    }

    private View createView(Context context) {
        View parent = LayoutInflater.from(context).inflate(R.layout.autoemoji_float_window, null);
        RecyclerView emojiList = (RecyclerView) parent.findViewById(R.id.emoji_list);
        // The listener sets scrolled, reports settled swipes and restarts the idle timer while the
        // strip moves.
        emojiList.setOnScrollListener(new EmojiScrollListener(this));
        emojiList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        this.emojiList = emojiList;
        emojiList.setAdapter(adapter);
        return parent;
    }

    @Override
    protected String getName() {
        return "自动 GIF 弹框";
    }

    /**
     * 更新列表的内容
     */
    public void loadEmojis(String keyword, EmojiCategory request) {
        // Resets the per-request state before fetching: startTime anchors the load-time report,
        // and scrolled and loaded feed the dismiss-time report.
        this.keyword = keyword;
        this.request = request;
        startTime = System.currentTimeMillis();
        scrolled = false;
        loaded = false;
        emojiList.setVisibility(View.VISIBLE);
        // Placeholders show until EmojiListCallback delivers the real list; this is needed because
        // dismiss may have cleared the adapter.
        emojiList.setAdapter(adapter);
        Logger.info("FloatingWindow", "net req start");
        NetworkEmojiProvider.getInstance().fetchItems(request, new EmojiListCallback(this));
    }

    /**
     * Holder with no binding, used only for the empty placeholder cells.
     */
    class FakeLoadingHolder extends RecyclerView.ViewHolder {

        public FakeLoadingHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Holder for one suggestion: an image view, a loading bar and a failed overlay. The show
     * methods switch their visibility so only one state is visible at a time.
     */
    class EmojiViewHolder extends RecyclerView.ViewHolder {
        final GifImageView image;
        private final ProgressBar loadingBar;
        CoverWindow cover;
        private final View failedView;

        public EmojiViewHolder(View parent, CoverWindow cover) {
            super(parent);
            image = (GifImageView) parent.findViewById(R.id.emoji_iv);
            loadingBar = (ProgressBar) parent.findViewById(R.id.loading);
            this.cover = cover;
            failedView = parent.findViewById(R.id.load_failed);
            failedView.setOnClickListener(new FailedRetryListener(this, EmojiFloatingWindow.this));
        }

        EmojiFloatingWindow getWindow() {
            return EmojiFloatingWindow.this;
        }

        /**
         * Starts the per-item chain: the thumbnail first, then the full GIF through
         * ThumbnailCallback. The passed callback hears of success only once the GIF itself is
         * shown.
         */
        public void bind(EmojiItem item, int pos, LoadCallback callback) {
            bindClick(image, item, pos);
            EmojiImage emj = item.getSmallPic();
            // Scales the small picture's width to the fixed cell height, multiplying before
            // dividing to keep integer precision: 300x150 at height 120 gives 300*120/150 = 240
            // px.
            int emojiWidth = emj.getWidth() * emojiHeight / emj.getHeight();
            ViewUtils.resize(image, emojiWidth, emojiHeight);
            showLoading();
            loadThumbnail(item.getSmallPic().getUrl(), new ThumbnailCallback(this, item, pos, callback));
        }

        /**
         * 加载缩略图
         *
         * @param url 缩略图地址
         */
        private void loadThumbnail(final String url, final LoadCallback callback) {
            // The URL is stored as the view's tag, and the load callback compares against it to
            // drop results that arrive after the holder was rebound to another URL.
            image.setTag(url);
            NetworkEmojiProvider.getInstance().fetchBitmap(url, new ThumbnailLoadCallback(this, url, callback));
        }

        /**
         * 显示表情
         *
         * @param gif GIF表情的地址
         */
        final void loadGif(final String gif, final LoadCallback callback) {
            // Retagging with the GIF URL means any result still tagged with the thumbnail URL
            // fails the tag check.
            image.setTag(gif);
            NetworkEmojiProvider.getInstance().fetchGifDrawable(gif, new GifLoadCallback(this, gif, callback));
        }

        /**
         * Only a displayed image is clickable, so the send listener can fire only after something
         * is shown.
         */
        void showImage(Drawable drawable) {
            image.setClickable(true);
            image.setImageDrawable(drawable);
            loadingBar.setVisibility(View.INVISIBLE);
            failedView.setVisibility(View.INVISIBLE);
        }

        /**
         * Fills the cell with a placeholder colour and disables clicks while a load is pending;
         * showFailed does the same with the failed overlay visible.
         */
        private void showLoading() {
            loadingBar.setVisibility(View.VISIBLE);
            image.setImageDrawable(context.getResources().getDrawable(R.color.dugif_yellow_white));
            image.setClickable(false);
            failedView.setVisibility(View.INVISIBLE);
        }

        final void showFailed() {
            failedView.setVisibility(View.VISIBLE);
            image.setImageDrawable(context.getResources().getDrawable(R.color.dugif_yellow_white));
            image.setClickable(false);
            loadingBar.setVisibility(View.INVISIBLE);
        }

        /**
         * Records the usage against the current request, then downloads the large GIF.
         * SaveCallback sends the file once it is saved, but only if the cover is still showing. t
         * is taken before the download starts.
         */
        void trackShown(EmojiItem emoji) {
            long t = System.currentTimeMillis();
            EmojiUsageManager.getInstance().recordUsage(emoji, request);
            NetworkEmojiProvider.getInstance().fetchFile(emoji.getBigPic().getUrl(), new SaveCallback(this, t));
        }

        /**
         * The send listener receives the item and its position; clicks reach it only after
         * showImage re-enables them.
         */
        private void bindClick(final GifImageView view, final EmojiItem item, final int pos) {
            view.setOnClickListener(new SendClickListener(this, item, pos));
        }
    }

    /**
     * Outcome hook for one stage of the load chain: thumbnail, then GIF, then selection stats.
     */
    interface LoadCallback {
        void onSuccess();

        void onFailure(String err);
    }

    /**
     * Adapter for the real list, installed by ShowEmojisTask. It also tracks which on-screen items
     * have finished loading, so the total load time is reported once.
     */
    class EmojiAdapter extends RecyclerView.Adapter<EmojiViewHolder> {
        private List<EmojiItem> emojis;
        private CoverWindow coverWindow;
        // 当前屏幕能显示的最大emoji数
        private int visibleCount = 0;
        // 标记所有emoji是否已经完成加载，用于统计耗时
        final char[] selected;

        public EmojiAdapter(List<EmojiItem> emojis, CoverWindow coverWindow) {
            this.emojis = emojis;
            this.coverWindow = coverWindow;
            // 屏幕最多可以显示多少，用于统计
            visibleCount = computeVisibleCount(emojis);
            // One flag per item that fits on screen; SelectionCallback sets entries to 1, and when
            // all are set the load time is reported.
            selected = new char[visibleCount];
        }

        EmojiFloatingWindow getWindow() {
            return EmojiFloatingWindow.this;
        }

        /**
         * Counts how many leading items fit across the screen at cell height, each with a margin
         * on both sides. Example: cell height 100, originals 200x100, a 16 px margin on each side,
         * screen 1080 wide. Each item needs 232, so four items take 928 and still fit, while the
         * fifth reaches 1160 and stops the count at 4. If every item fits, the list size is
         * returned.
         */
        private int computeVisibleCount(List<EmojiItem> emojis) {
            // 根据原始分辨率计算一行可以展示的emoji数目
            float height = emojiHeight;
            int marginEach = GIFMakerApp.getInstance().getResources()
                    .getDimensionPixelOffset(R.dimen.dugif_gif_keyboard_selection_item_margin_side);
            int margin = marginEach * 2;
            int screenWidth = DeviceUtils.getRealScreenSize(GIFMakerApp.getInstance()).x;
            int count = 0;
            int need = 0;
            for (EmojiItem emoji : emojis) {
                float ratio = height / emoji.getOriginalPic().getHeight();
                need += (int) (emoji.getOriginalPic().getWidth() * ratio + margin);
                if (need > screenWidth) {
                    return count;
                }
                count++;
            }
            return emojis.size();
        }

        /**
         * True only when every flag is 1; an empty array also gives true.
         */
        boolean allSelected(char[] selected) {
            boolean res = true;
            for (char item : selected) {
                if (item != 1) {
                    return false;
                }
            }
            return res;
        }

        @Override
        public EmojiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auto_emoji_list_item, parent, false);
            return new EmojiViewHolder(view, coverWindow);
        }

        @Override
        public void onBindViewHolder(EmojiViewHolder holder, int position) {
            // Each bind gets a fresh SelectionCallback for its position.
            holder.bind(emojis.get(position), position, new SelectionCallback(this, position));
        }

        @Override
        public int getItemCount() {
            return emojis.size();
        }
    }

    /**
     * Full-screen overlay shown while a chosen GIF is being sent; its close button ends the
     * current send.
     */
    class CoverWindow extends FloatingWindow {

        WaitingAnimationView loadingAnim;

        /**
         * MATCH_PARENT on both axes makes the cover fill the screen.
         */
        private CoverWindow(Context context) {
            super(context);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected String getName() {
            return "cover window";
        }

        /**
         * @param pkg 包名
         */
        public void showForPackage(String pkg) {
            // Inflates a new layout on each call, so the close listener and animation view are
            // rebound every time. Two specific package names get their own backgrounds; any other
            // package keeps the layout's default.
            ViewGroup parent = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.gif_keyboard_cover, null);
            if (TextUtils.equals(pkg, "com.whatsapp")) {
                parent.setBackgroundResource(R.drawable.dugif_whatsapp_cover);
            } else if (TextUtils.equals(pkg, "com.facebook.orca")) {
                parent.setBackgroundResource(R.drawable.dugif_messenger_cover);
            }
            setContentView(parent);
            parent.findViewById(R.id.close).setOnClickListener(new CoverCloseListener(this));
            loadingAnim = (WaitingAnimationView) parent.findViewById(R.id.waiting_anim);
            // The animation starts 200 ms later through CoverLoadingTask, after show has run.
            loadingAnim.postDelayed(new CoverLoadingTask(this), 200);
            show();
        }

        @Override
        protected void onHidden() {
            super.onHidden();
            // loadingAnim is only assigned in showForPackage, so the cover must be shown through
            // that method before it is hidden.
            loadingAnim.stopAnimation();
        }
    }

}
