/*
 * Fetches emoji tag lists, emoji items, bitmaps, files and GIF drawables from the emoji API, using
 * a disk cache for media keyed by URL and a memory cache for JSON text. Each public fetch wraps
 * its callback in MainThreadCallback, answers from a cache when it can, and otherwise queues a
 * Volley request. That request's listener and helper callback classes parse, store and forward the
 * result. Parsed lists are memoized in concurrent maps. preload runs at most once per hour, and
 * preloadImages blocks while a batch of small images downloads on a second queue.
 */
package com.duapps.gifmaker.autoemoji.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.download.FileWriteRequest;
import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.duapps.gifmaker.autoemoji.cache.MemoryCache;
import com.duapps.gifmaker.autoemoji.model.EmojiCategory;
import com.duapps.gifmaker.autoemoji.model.EmojiImage;
import com.duapps.gifmaker.autoemoji.model.EmojiItem;
import com.duapps.gifmaker.autoemoji.model.Label;
import com.duapps.gifmaker.autoemoji.usage.EmojiUsageManager;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.util.FileUtils;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;
import com.duappsi.gif.emoji.gifmaster.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Process-wide singleton; construction starts a looper thread and two Volley queues, so it happens
 * once, on the first getInstance call.
 */
public class NetworkEmojiProvider {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile NetworkEmojiProvider instance;

    public static NetworkEmojiProvider getInstance() {
        if (instance == null) {
            synchronized (NetworkEmojiProvider.class) {
                if (instance == null) {
                    instance = new NetworkEmojiProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Queue for requests made for callers; it is kept apart from loadQueue so that preload
     * cancellation in preloadImages does not reach these requests.
     */
    private final RequestQueue requestQueue;
    /**
     * Parsed tag lists memoized per locale text, filled by loadCachedTags from the JSON text in
     * jsonCache.
     */
    final ConcurrentHashMap<String, List<EmojiCategory>> tagsByLocale = new ConcurrentHashMap<String, List<EmojiCategory>>();
    final DiskBaseCache fileCache = DiskBaseCache.getInstance();
    /**
     * Raw JSON text with freshness tracking; this class reads tag lists under the locale text and
     * item lists under the tag name.
     */
    final MemoryCache jsonCache = MemoryCache.getInstance();
    /**
     * Parsed item lists memoized per tag name, filled by fetchItems when the tag's JSON text is
     * fresh.
     */
    final ConcurrentHashMap<String, List<EmojiItem>> itemsByTag = new ConcurrentHashMap<String, List<EmojiItem>>();
    /**
     * Queue for preloadImages downloads, so a timed-out batch can be cancelled without touching
     * requestQueue.
     */
    final RequestQueue loadQueue;
    /**
     * Directory where downloads and compressed bitmaps are written as temporary files before they
     * are handed to fileCache.
     */
    private final String cacheDir;
    final Handler preloadHandler;
    /**
     * True while a preload window is open; preload sets it and PreloadResetTask clears it.
     */
    final AtomicBoolean preloadRunning;

    private NetworkEmojiProvider() {
        requestQueue = Volley.newRequestQueue(GIFMakerApp.getInstance());
        loadQueue = Volley.newRequestQueue(GIFMakerApp.getInstance());
        final HandlerThread handlerThread = new HandlerThread("preload_thread");
        // The thread is started before getLooper is called, because HandlerThread only provides a
        // looper once it is running.
        handlerThread.start();
        preloadHandler = new Handler(handlerThread.getLooper());
        cacheDir = FileUtils.getPermanentDir();
        preloadRunning = new AtomicBoolean(false);
    }

    /**
     * compareAndSet lets exactly one caller through until the flag is cleared; later calls log and
     * return.
     */
    public void preload() {
        if (!preloadRunning.compareAndSet(false, true)) {
            Logger.info("NetworkEmojiProvider", "preload started");
            return;
        }
        // 60 * 60 * 1000 ms = 3,600,000 ms, so the flag resets one hour later however the fetch
        // ends.
        DelayedTaskHelper.runInBackgroundDelayed(new PreloadResetTask(this), 60 * 60 * 1000);
        final Label label = new Label();
        final GIFMakerApp app = GIFMakerApp.getInstance();
        // The locale text comes from a string resource, so it follows the app's current resource
        // configuration.
        label.setText(app.getString(R.string.durec_current_language));
        // The hot-tags request is built here but passed to TagLoadCallback with the tags fetch
        // instead of being queued directly.
        final JsonArrayRequest request = new JsonArrayRequest(
                apiBase() + "/portal/ime/listHots.do?local=" + label.getText(),
                new PreloadTagsCallback(this),
                new EmptyErrorCallback(this));
        fetchTags(label, new TagLoadCallback(this, request));
        Logger.info("NetworkEmojiProvider", "preload start.");
    }

    /**
     * The emoji API's address: the "emoji_api_base" value of the app's settings file, else the
     * default host.
     */
    static String apiBase() {
        return GIFMakerApp.getInstance().getSharedPreferences("sp_durecorder", 0)
                .getString("emoji_api_base", "http://api.emoji-service.example/");
    }

    /**
     * Returns a TagImagesCallback bound to this provider and the given category, for that
     * category's item list.
     */
    ResultCallback<List<EmojiItem>> createItemsFetcher(final EmojiCategory category) {
        return new TagImagesCallback(this, category);
    }

    /**
     * Downloads the small still bitmap and small animated file for up to count items on loadQueue,
     * then blocks the calling thread for at most timeout ms, so it belongs on a background thread.
     */
    void preloadImages(final List<EmojiItem> fetchPreloadItems, final int count, final long timeout) {
        // The latch is sized for two loads per item: count 5 gives a latch of 10.
        final CountDownLatch latch = new CountDownLatch(2 * count);
        int cnt = 0;
        // Collects every URL queued in this batch so that a timeout can cancel them through
        // CacheKeyFilter.
        final HashSet<String> cacheKeys = new HashSet<String>();
        final CountDownCallback preloadCb = new CountDownCallback(this, latch);
        for (EmojiItem item : fetchPreloadItems) {
            // Each load skips the network when the URL is already cached; every load in the batch
            // shares one CountDownCallback on the latch.
            loadBitmap(item.getSmallStillPic().getUrl(), preloadCb, loadQueue);
            loadFile(item.getSmallPic().getUrl(), preloadCb, loadQueue);
            cacheKeys.add(item.getSmallStillPic().getUrl());
            cacheKeys.add(item.getSmallPic().getUrl());
            cnt++;
            // The break caps the batch; for example, count 5 over a list of 20 items queues 10
            // loads.
            if (cnt >= count) {
                break;
            }
        }
        try {
            // Returns as soon as the latch reaches zero, otherwise after timeout ms; an interrupt
            // is logged and falls through to the check below.
            latch.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger.logException("NetworkEmojiProvider", e);
        }
        // A nonzero count means some loads are still pending, so their queued requests are
        // cancelled.
        if (latch.getCount() != 0) {
            Logger.error("NetworkEmojiProvider", "cant finish load in 10s, remain " + latch.getCount());
            loadQueue.cancelAll(new CacheKeyFilter(this, cacheKeys));
        }
    }

    /**
     * Turns a JSON array of objects with id and name into categories; an element missing either
     * field is skipped, so the list can be shorter than the array.
     */
    List<EmojiCategory> parseTags(JSONArray items) {
        List<EmojiCategory> emojiCategoryList = new LinkedList<EmojiCategory>();
        final int size = items.length();
        for (int i = 0; i < size; i++) {
            try {
                final JSONObject jsonObject = (JSONObject) items.get(i);
                final EmojiCategory emojiCategory = new EmojiCategory();
                emojiCategory.setId(jsonObject.getInt("id"));
                emojiCategory.setName(jsonObject.getString("name"));
                emojiCategoryList.add(emojiCategory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return emojiCategoryList;
    }

    /**
     * Builds items from objects carrying id, smallStillPic, smallPic and bigPic; an element
     * missing any of these is logged and dropped.
     */
    List<EmojiItem> parseItems(JSONArray items) {
        final int count = items.length();
        // The capacity is the array length, which is the most items the loop can add.
        final List<EmojiItem> itemList = new ArrayList<EmojiItem>(count);
        for (int i = 0; i < count; i++) {
            try {
                final JSONObject jsonObject = (JSONObject) items.get(i);
                final EmojiItem emojiItem = new EmojiItem();
                emojiItem.setId(jsonObject.getInt("id"));
                emojiItem.setSmallStillPic(new EmojiImage(jsonObject.getJSONObject("smallStillPic")));
                emojiItem.setSmallPic(new EmojiImage(jsonObject.getJSONObject("smallPic")));
                emojiItem.setBigPic(new EmojiImage(jsonObject.getJSONObject("bigPic")));
                itemList.add(emojiItem);
            } catch (JSONException e) {
                Logger.logException("NetworkEmojiProvider", e);
                Logger.error("NetworkEmojiProvider", "error on parse json");
            }
        }
        return itemList;
    }

    public void fetchTags(final Label label, ResultCallback<List<EmojiCategory>> callback) {
        // The callback is wrapped first so results reach the caller on the main thread even when
        // they are served from the cache synchronously.
        callback = new MainThreadCallback<List<EmojiCategory>>(callback);
        // A fresh jsonCache entry for the locale text serves the tags without a request.
        if (isTagsCached(label)) {
            callback.onSuccess(loadCachedTags(label));
        } else {
            // On a miss, EmojiListCallback receives the raw array and reports through the same
            // main-thread wrapper.
            final ResultCallback<JSONArray> jsonFetcher = new EmojiListCallback(this, label, (MainThreadCallback) callback);
            fetchTagsJson(jsonFetcher, label);
        }
    }

    /**
     * Delivers up to 10 items: up to three recently used emojis of the category first, then API
     * items whose ids are not already present.
     */
    public void fetchItems(final EmojiCategory category, ResultCallback<List<EmojiItem>> callback) {
        callback = new MainThreadCallback<List<EmojiItem>>(callback);
        List<EmojiItem> cached = loadCachedItems(category);
        // subList keeps a view of the first three recent items; for example, five recent items are
        // cut to three.
        if (cached.size() > 3) {
            cached = cached.subList(0, 3);
        }
        if (jsonCache.isFresh(category.getName())) {
            // the tag's items JSON is cached, so merge it with the recently used items
            List<EmojiItem> itemsFromNet = itemsByTag.get(category.getName());
            // Parsing happens once and the result is memoized; a parse failure gives an empty list
            // that is not stored, so the next call tries again.
            if (itemsFromNet == null) {
                try {
                    itemsFromNet = parseItems(new JSONArray(jsonCache.get(category.getName())));
                    itemsByTag.put(category.getName(), itemsFromNet);
                } catch (JSONException e) {
                    Logger.logException("NetworkEmojiProvider", e);
                    Logger.errorWithCause("NetworkEmojiProvider", "failed for get items", e);
                    itemsFromNet = new ArrayList<EmojiItem>();
                }
            }
            callback.onSuccess(mergeItems(cached, itemsFromNet));
        } else {
            // When the cache is stale or empty, TagRowsCallback gets the trimmed recent list to
            // merge once the tag's JSON arrives.
            final ResultCallback<JSONObject> fetcher = new TagRowsCallback(this, category, cached, (MainThreadCallback) callback);
            fetchItemsJson(fetcher, category);
        }
    }

    /**
     * Keeps every cached item, appends items from the network whose id is not among them, and
     * stops at 10 in total; for example, cached ids 1,2,3 and network ids 2,4,5 give 1,2,3,4,5.
     */
    List<EmojiItem> mergeItems(List<EmojiItem> cached, List<EmojiItem> itemsFromNet) {
        final LinkedList<EmojiItem> result = new LinkedList<EmojiItem>();
        result.addAll(cached);
        for (EmojiItem item : itemsFromNet) {
            boolean exists = false;
            for (EmojiItem cachedItem : cached) {
                // This scan is linear in cached, which stays short with the at most three entries
                // that fetchItems passes.
                if (cachedItem.getId() == item.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                result.add(item);
            }
            if (result.size() >= 10) {
                return result;
            }
        }
        return result;
    }

    /**
     * The bitmap comes back on the main thread. A cached bitmap is decoded in the background;
     * otherwise it is downloaded on requestQueue and then cached.
     */
    public void fetchBitmap(String source, ResultCallback<Bitmap> bitmapCallback) {
        final ResultCallback<Bitmap> finalCallback = new MainThreadCallback<Bitmap>(bitmapCallback);
        loadBitmap(source, finalCallback, requestQueue);
    }

    /**
     * With a null callback, a cached URL is not decoded, but an uncached one is still downloaded
     * and cached, because BitmapDownloadCallback checks for null.
     */
    private void loadBitmap(final String source, final ResultCallback<Bitmap> bitmapCallback, final RequestQueue queue) {
        if (isFileCached(source)) {
            if (bitmapCallback != null) {
                DelayedTaskHelper.runInBackground(new CachedBitmapTask(this, bitmapCallback, source));
            }
        } else {
            final BitmapDownloadCallback fileCb = new BitmapDownloadCallback(this, source, bitmapCallback);
            downloadBitmap(fileCb, source, queue);
        }
    }

    /**
     * Reuses or downloads the file, then builds a GifDrawable from the disk cache in
     * the background. The result is delivered on the main thread.
     */
    public void fetchGifDrawable(String largeStill, ResultCallback<GifDrawable> callback) {
        final ResultCallback<GifDrawable> finalCallback = new MainThreadCallback<GifDrawable>(callback);
        // fetchFile wraps this callback again, so GifFileCallback runs on the main thread and then
        // moves to a background thread to decode.
        final ResultCallback<File> gifCallback = new GifFileCallback(this, (MainThreadCallback) finalCallback, largeStill);
        fetchFile(largeStill, gifCallback);
    }

    /**
     * A cached file is reported at once; otherwise it is downloaded to a temporary file, saved in
     * fileCache, and the cached copy is reported, in both cases through a main-thread wrapper.
     */
    public void fetchFile(String source, final ResultCallback<File> fileResultCallback) {
        final ResultCallback<File> finalCallback = new MainThreadCallback<File>(fileResultCallback);
        loadFile(source, finalCallback, requestQueue);
    }

    /**
     * Unlike loadBitmap, the cached case calls the callback synchronously on the caller's thread;
     * the wrapper from fetchFile is what moves it to the main thread.
     */
    private void loadFile(final String source, final ResultCallback<File> fileResultCallback, final RequestQueue queue) {
        if (isFileCached(source)) {
            if (fileResultCallback != null) {
                fileResultCallback.onSuccess(fileCache.getFile(source));
            }
        } else {
            final FileDownloadCallback fileCb = new FileDownloadCallback(this, source, fileResultCallback);
            downloadFile(fileCb, source, queue);
        }
    }

    /**
     * True when fileCache returns a file for the key; in this class the keys are media URLs.
     */
    public boolean isCached(String key) {
        final File file = fileCache.getFile(key);
        return file != null;
    }

    private void downloadFile(final ResultCallback<File> fileResultCallback, final String source, final RequestQueue queue) {
        // Each download gets a temporary name in cacheDir stamped with System.nanoTime; the cache
        // entry is made later under the URL.
        final File targetFile = new File(cacheDir + "/" + System.nanoTime() + "_gif_keyboard.tmp");
        queue.add(new FileWriteRequest(
                source,
                new FileResponseListener(this, fileResultCallback),
                new FileErrorListener(this, fileResultCallback),
                targetFile));
    }

    private void downloadBitmap(final ResultCallback<Bitmap> bitmapResultCallback,
                                final String source, final RequestQueue queue) {
        // A max width and height of 0 mean no downscaling, and RGB_565 stores 2 bytes per pixel
        // without alpha, so a 200x200 image takes 80,000 bytes.
        queue.add(
                new ImageRequest(source, new BitmapResponseListener(this, bitmapResultCallback), 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565,
                        new BitmapErrorListener(this, bitmapResultCallback)));
    }

    private void fetchItemsJson(final ResultCallback<JSONObject> callback, final EmojiCategory category) {
        // Items for a tag come from listPics keyed by the numeric tag id; JsonResponseListener
        // turns replies without a true success flag into errors.
        final JsonObjectRequest request = new JsonObjectRequest(
                apiBase() + "/portal/ime/listPics.do?tagId=" + category.getId(),
                null,
                new JsonResponseListener(this, callback),
                new JsonErrorListener(this, callback));
        requestQueue.add(request);
    }

    private void fetchTagsJson(final ResultCallback<JSONArray> callback, final Label label) {
        // Tag lists come from listTags keyed by the locale text; EmojiResponseCallback and
        // ErrorCallback carry the outcome to callback.
        final JsonArrayRequest request
                = new JsonArrayRequest(apiBase() + "/portal/ime/listTags.do?local=" + label.getText(),
                new EmojiResponseCallback(this, callback),
                new ErrorCallback(this, callback)
        );
        requestQueue.add(request);
    }

    /**
     * Compresses the bitmap to a PNG with a timestamped name in cacheDir and registers it under
     * key; an IOException is logged and nothing is cached.
     */
    void saveBitmap(Bitmap bitmap, String key) {
        final File file = new File(cacheDir + "/" + System.nanoTime() + ".tmp");
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality argument of 0.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fileOutputStream);
            fileOutputStream.close();
            fileCache.save(file, key);
        } catch (IOException e) {
            Logger.logException("NetworkEmojiProvider", e);
        }
    }

    void saveFile(File file, String key) {
        fileCache.save(file, key);
    }

    private List<EmojiItem> loadCachedItems(EmojiCategory category) {
        // Recent items come from EmojiUsageManager, not from the network or the disk cache.
        final List<EmojiItem> recentEmojis = EmojiUsageManager.getInstance().getRecentEmojis(category);
        return recentEmojis;
    }

    /**
     * Returns null when the key has no cached file or the file cannot be opened as a GIF.
     */
    GifDrawable loadGif(String key) {
        final File file = fileCache.getFile(key);
        GifDrawable gifDrawable = null;
        try {
            if (file != null) {
                gifDrawable = new GifDrawable(file);
            }
        } catch (IOException e) {
            Logger.logException("NetworkEmojiProvider", e);
        }
        return gifDrawable;
    }

    /**
     * Decodes synchronously; the result is null when nothing is cached, and BitmapFactory also
     * returns null for data it cannot decode.
     */
    final Bitmap decodeCachedBitmap(String key) {
        final File file = fileCache.getFile(key);
        if (file != null) {
            return BitmapFactory.decodeFile(file.getPath());
        }
        return null;
    }

    private boolean isFileCached(String key) {
        return isCached(key);
    }

    private boolean isTagsCached(Label label) {
        // Tags count as cached only while jsonCache reports the entry for the locale text as
        // fresh.
        return jsonCache.isFresh(label.getText());
    }

    void saveTags(String content, Label label) {
        // Hands the raw tag JSON and the locale text to jsonCache so that isTagsCached and
        // loadCachedTags can serve later calls.
        jsonCache.put(content, label.getText());
    }

    /**
     * Returns null after a Logger.fatal call when the cached text is empty, and an empty list when
     * it is not a JSON array.
     */
    private List<EmojiCategory> loadCachedTags(Label label) {
        // Checks the memo first; on a miss the cached text is parsed and memoized.
        List<EmojiCategory> tagList = tagsByLocale.get(label.getText());
        if (tagList == null) {
            String value = jsonCache.get(label.getText());
            if (TextUtils.isEmpty(value)) {
                Logger.fatal("cant be none empty");
            } else {
                try {
                    tagList = parseTags(new JSONArray(value));
                    tagsByLocale.put(label.getText(), tagList);
                } catch (JSONException e) {
                    Logger.logException("NetworkEmojiProvider", e);
                    Logger.fatal("json failed:" + value);
                    // A parse failure returns an empty list without memoizing it, so later calls
                    // parse again.
                    tagList = new ArrayList<EmojiCategory>();
                }
            }
        }
        return tagList;
    }

    /**
     * Re-posts each outcome to the main thread through SuccessNotifier or ErrorNotifier; the
     * delegate may be null, in which case the outcome is dropped when it arrives.
     */
    static class MainThreadCallback<T> implements ResultCallback<T> {

        final ResultCallback<T> delegate;

        public MainThreadCallback(ResultCallback<T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onSuccess(T result) {
            DelayedTaskHelper.runOnMainThread(new SuccessNotifier(this, result));
        }

        @Override
        public void onError(String error) {
            DelayedTaskHelper.runOnMainThread(new ErrorNotifier(this, error));
        }
    }
}
