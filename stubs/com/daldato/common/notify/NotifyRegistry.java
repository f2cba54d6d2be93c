/*
 * Stand-in for the registry of the vendor push-notification SDK core (not served anywhere). It
 * keeps the items it is given (addItem), caches each item's image, then hands the item to the
 * handler registered under the item's type. dispatch() runs a rule action: "download" fetches the
 * click target into files/notify_download and reports progress to the listeners of the download
 * id; any other type opens the click target with ACTION_VIEW.
 */
package com.daldato.common.notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daldato.common.notify.model.NotifyItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class NotifyRegistry {
    private static volatile Context context;
    private static boolean debug;
    private static String env;
    private static final Map<String, NotifyHandler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, NotifyItem> items = new ConcurrentHashMap<>();
    private static final Map<String, List<DownloadListener>> listeners = new ConcurrentHashMap<>();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    private NotifyRegistry() {}

    public interface NotifyHandler {
        String getType();

        boolean handle(String itemId);

        boolean handleAction(String itemId, String actionId);
    }

    public interface DownloadListener {
        void onDownloadResult(DownloadResult result);
    }

    public static class RegistryConfig {
        public Context context;
        public boolean debug;
        public String env;
        public String notifyId;

        public boolean isValid() {
            return context != null && !TextUtils.isEmpty(env);
        }
    }

    public static void applyConfig(RegistryConfig config) {
        context = config.context.getApplicationContext();
        debug = config.debug;
        env = config.env;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static void registerHandler(String type, NotifyHandler handler) {
        handlers.put(type, handler);
    }

    public static NotifyHandler getHandler(String type) {
        return type == null ? null : handlers.get(type);
    }

    public static NotifyItem getItem(String id) {
        return id == null ? null : items.get(id);
    }

    /** Keeps the item, caches its image, then hands it to its handler on the main thread. */
    public static void addItem(final NotifyItem item) {
        items.put(item.id, item);
        worker.execute(() -> {
            String url = item.image.getUrl();
            if (!TextUtils.isEmpty(url)) fetch(url, imageFile(url, item.id), null);
            main.post(() -> {
                NotifyHandler handler = getHandler(item.type);
                if (handler != null) handler.handle(item.id);
            });
        });
    }

    private static File imageFile(String url, String itemId) {
        File dir = new File(context.getCacheDir(), "notify_image");
        dir.mkdirs();
        return new File(dir, itemId + "_" + Integer.toHexString(url.hashCode()));
    }

    /** The cached image of the item, or null while it is not there. */
    public static String getImagePath(String url, String itemId) {
        File file = imageFile(url, itemId);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static boolean dispatch(String itemId, String actionType, String actionKey, DownloadListener listener) {
        NotifyItem item = getItem(itemId);
        if (item == null || context == null) return false;
        String target = item.rule.getClickTarget(actionKey);
        if (TextUtils.isEmpty(target)) return false;
        if ("download".equals(actionType)) {
            download(itemId, item.rule.getDownloadId(), target, listener);
            return true;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            item.finished = true;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void unregisterListener(String downloadId, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(downloadId);
        if (list != null) list.remove(listener);
    }

    private static void download(final String itemId, final String downloadId, final String url, DownloadListener listener) {
        if (listener != null) {
            List<DownloadListener> list = listeners.get(downloadId);
            if (list == null) listeners.put(downloadId, list = new CopyOnWriteArrayList<>());
            if (!list.contains(listener)) list.add(listener);
        }
        final DownloadResult state = new DownloadResult();
        state.id = itemId;
        state.downloadId = downloadId;
        File dir = new File(context.getFilesDir(), "notify_download");
        dir.mkdirs();
        state.cacheFile = new File(dir, downloadId + ".tmp").getAbsolutePath();
        String name = Uri.parse(url).getLastPathSegment();
        state.completeFile = new File(dir, TextUtils.isEmpty(name) ? downloadId : name).getAbsolutePath();
        publish(state, 190);
        worker.execute(() -> {
            File tmp = new File(state.cacheFile);
            boolean ok = fetch(url, tmp, state) && tmp.renameTo(new File(state.completeFile));
            if (ok) {
                NotifyItem item = getItem(itemId);
                if (item != null) item.finished = true;
            }
            publish(state, ok ? 200 : 491);
        });
    }

    /** Copies url into file; with a state, reports running progress at most every 200 ms. */
    private static boolean fetch(String url, File file, DownloadResult state) {
        try {
            URLConnection conn = new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (state != null) state.totalBytes = conn.getContentLengthLong();
            long last = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    if (state == null) continue;
                    state.currentBytes += n;
                    if (System.currentTimeMillis() - last > 200) {
                        last = System.currentTimeMillis();
                        publish(state, 192);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            if (debug) android.util.Log.w("NotifyRegistry", "fetch " + url + " (" + env + ")", e);
            file.delete();
            return false;
        }
    }

    private static void publish(DownloadResult state, int status) {
        final DownloadResult result = new DownloadResult();
        result.id = state.id;
        result.downloadId = state.downloadId;
        result.status = status;
        result.totalBytes = state.totalBytes;
        result.currentBytes = state.currentBytes;
        result.cacheFile = state.cacheFile;
        result.completeFile = state.completeFile;
        main.post(() -> {
            List<DownloadListener> list = listeners.get(result.downloadId);
            if (list == null) return;
            for (DownloadListener l : new ArrayList<>(list)) l.onDownloadResult(result);
        });
    }
}
