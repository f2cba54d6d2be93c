/*
 * Process-wide singleton that owns one Volley queue and the loaded font list. preload starts a
 * FontPreloadTask on the task executor unless one is already running. The task fills
 * cloudFontInfos, calls downloadFonts, waits for every callback and then publishes a sorted
 * fontList. getFontList returns null until a preload has finished. buildFontPath maps each entry
 * to a file in the font directory and rejects names that would resolve outside it.
 */
package com.duapps.screen.recorder.main.videos.edit.activities.caption.font;

import android.graphics.Typeface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.duapps.gifmaker.GIFMakerApp;
import com.duapps.gifmaker.autoemoji.usage.ResultCallback;
import com.duapps.gifmaker.util.FileUtils;
import com.duapps.screen.recorder.main.videos.edit.activities.caption.font.CloudFontParser.CloudFontInfo;
import com.briromex.base.log.Logger;
import com.briromex.base.concurrent.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FontDownloadManager {
    /**
     * Volatile for double-checked locking, so no thread sees a partly built instance.
     */
    private static volatile FontDownloadManager instance;

    volatile boolean preloading;
    List<CloudFontInfo> cloudFontInfos;

    List<FontData> fontList = null;
    private RequestQueue requestQueue;

    public static FontDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FontDownloadManager.class) {
                if (instance == null) {
                    instance = new FontDownloadManager();
                }
            }
        }
        return instance;
    }

    private FontDownloadManager() {
        // Built on the application context, so the queue is not tied to any one screen.
        requestQueue = Volley.newRequestQueue(GIFMakerApp.getInstance());
    }

    public void preload() {
        // Returns at once while a preload is in progress; the task clears the flag when it ends.
        if (preloading) {
            Logger.info(LOG_TAG, "preload...");
            return;
        }

        preloading = true;

        // Runs off the calling thread; FontView calls this and then reads getFontList right away.
        TaskExecutor.execute(new FontPreloadTask(this));
    }

    void printFontList(List<CloudFontInfo> list) {
        if (null == list) {
            Logger.info(LOG_TAG, "print null");
        } else {
            for (int i = 0; i < list.size(); i++) {
                Logger.info(LOG_TAG, "print: info: " + list.get(i).toString());
            }
        }
    }

    /**
     * A rejected path reports onError at once, so the preload latch still counts that font down;
     * other entries go through FontFileFetcher with a FontDownloadCallback.
     */
    final void downloadFonts(List<CloudFontInfo> cloudFontInfos, ResultCallback<FontData> fontDataListener) {

        FontFileFetcher fontFileFetcher = FontFileFetcher.getInstance();

        for (int i = 0; i < cloudFontInfos.size(); i++) {
            CloudFontInfo cloudFontInfo = cloudFontInfos.get(i);
            String remoteUrl = cloudFontInfo.url;
            String localPath = buildFontPath(cloudFontInfo);

            if (localPath == null) {
                if (fontDataListener != null) {
                    fontDataListener.onError("invalid font path for " + remoteUrl);
                }
                continue;
            }

            fontFileFetcher.fetchFile(remoteUrl,
                    new FontDownloadCallback(this, cloudFontInfo, fontDataListener), localPath, requestQueue);
        }
    }

    public String buildFontPath(CloudFontInfo cloudFontInfo) {
        String name = cloudFontInfo.name;
        String remoteUrl = cloudFontInfo.url;
        // The extension keeps its dot: name "Bold" with url ".../bold.ttf" gives "<font
        // dir>/Bold.ttf".
        String extensionName = remoteUrl.substring(remoteUrl.lastIndexOf('.'));

        String path = FileUtils.getFontDir() + "/" + name + extensionName;
        Logger.info(LOG_TAG, "generateFontPath: " + path);

        // Canonical paths resolve ".." and symbolic links, so a name such as "../x" that escapes
        // the font directory yields null.
        if (!isInsideDir(String.valueOf(FileUtils.getFontDir()), path)) {
            Logger.info(LOG_TAG, "font path outside font dir: " + path);
            return null;
        }

        return path;
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended so a sibling such as "fonts2" does not match base "fonts";
            // the directory itself does not match either.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    public List<FontData> getFontList() {
        return fontList;
    }

    public FontData getDefaultFont() {
        // Returns the first font only when at least as many fonts loaded as there are configured
        // entries, that is, when no download went missing.
        if (cloudFontInfos != null && fontList != null && fontList.size() >= cloudFontInfos.size()) {
            return fontList.get(0);
        }

        return null;
    }

    /**
     * Called when an editor closes. The loaded fonts stay for the session's next editor, and a
     * preload still running publishes as usual.
     */
    public void release() {
    }

    private static final String LOG_TAG = "FontDownloadManager";

    /**
     * One loaded font in fontList; FontView matches entries by name.
     */
    public static class FontData {
        public String name;
        public float fontSize;
        public String url;
        public Typeface typeface;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("FontData{");
            sb.append("name='").append(name).append('\'');
            sb.append(", fontSize=").append(fontSize);
            sb.append(", url='").append(url).append('\'');
            sb.append(", typeface=").append(typeface);
            sb.append('}');
            return sb.toString();
        }
    }
}
