/*
 * Reads and writes SDK settings in the private SharedPreferences file "gif_feed_sp": a last-use
 * time for each gid and one auto-play state. Every write goes through commitEditor.
 */
package com.duapps.giffeed.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 自定义的SharedPreferences操作接口，通过GifFeedPrefs这个类型来管理，方便管理
 */
public class GifFeedPrefs {
    public static void setLastUseTime(Context ctx, String gid, long time) {
        putLongPref(ctx, "lastUseTime" + gid, time);
    }

    public static long getLastUseTime(Context ctx, String gid) {
        // The key is "lastUseTime" plus the gid, e.g. gid "42" reads "lastUseTime42". It returns 0
        // when nothing has been stored.
        return getLongPref(ctx, "lastUseTime" + gid, 0);
    }

    /**
     * 设置自动播放状态
     * @param ctx      SDK上下文
     * @param newState gif feed自动播放状态
     */
    public static void setAutoPlayState(Context ctx, int newState) {
        putIntPref(ctx, "auto_play_state", newState);
    }

    /**
     * 获得自动播放状态
     * @param ctx SDK上下文
     * @return gif feed自动播放状态
     */
    public static int getAutoPlayState(Context ctx) {
        // Returns -1 until a state has been saved.
        return getIntPref(ctx, "auto_play_state", -1);
    }

    private static void putLongPref(Context ctx, String key, long value) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("gif_feed_sp", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(key, value);
        commitEditor(editor);
    }

    private static long getLongPref(Context ctx, String key, long defaultValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("gif_feed_sp", 0);
        return sharedPref.getLong(key, defaultValue);
    }

    private static void putIntPref(Context ctx, String key, int value) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("gif_feed_sp", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(key, value);
        commitEditor(editor);
    }

    private static int getIntPref(Context ctx, String key, int defaultValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences("gif_feed_sp", 0);
        return sharedPref.getInt(key, defaultValue);
    }

    /**
     * 根据系统版本提交editor的修改
     * @param editor 要提交的editor
     */
    public static void commitEditor(SharedPreferences.Editor editor) {
        // apply only exists from API 9, so API 8 and older use the synchronous commit. Newer
        // versions update memory at once and write to disk in the background.
        if (Build.VERSION.SDK_INT <= 8) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
