/*
 * Tracks reward-enabled ad clicks so that a later install of the clicked package is rewarded once.
 * recordClick stores a CLICKED entry keyed by package. onInstalled loads all entries, drops
 * CLICKED entries older than one hour, and broadcasts for the installed package. The first install
 * broadcasts its points and marks the entry REWARDED; later installs broadcast zero points.
 * Entries persist through AdTrackerDb. getInstance creates the single instance from the
 * application context, and requireInstance throws until that has happened.
 */
package com.duapps.ad.tracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.duapps.ad.base.LogHelper;
import com.duapps.ad.entity.ApiAd;
import com.duapps.ad.stats.AdClickItem;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 广告下载统计类, 用于统计广告安装情况，
 */
public class AdTracker {

    private final Context context;
    private final AdTrackerDb db;
    /**
     * Holds only the application context, because getInstance passes getApplicationContext.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdTracker instance;

    private AdTracker(Context context) {
        this.context = context;
        this.db = new AdTrackerDb(context);
    }

    /**
     * 记录广告点击, 用于之后匹配是否有下载安装
     *
     * @param api  广告请求点击时，请求响应后的参数
     */
    public void recordClick(AdClickItem api) {
        // Skipped unless AdDisplay.bind enabled the reward and the package is not yet rewarded. A
        // repeated click replaces the earlier CLICKED entry, which restarts its one-hour window.
        if (api.getAdData().rewardEnabled && !isRewarded(api.getAdData().pkg)) {
            String type = api.type;
            int points = api.getAdData().points;
            String pkg = api.getAdData().pkg;
            long now = System.currentTimeMillis();
            db.save(new TrackerEntry(type, points, pkg, TrackerEntry.State.CLICKED, now));
        }
    }

    /**
     * 给pkg是否已经奖励过了
     *
     * @param pkg 包名
     * @return true为已经奖励过了
     */
    public boolean isRewarded(String pkg) {
        // Each call reloads and parses the whole store.
        TrackerEntry entry = db.find(pkg);
        return entry != null && entry.state == TrackerEntry.State.REWARDED;
    }

    /**
     * 统计apk安装事件,并执行相应操作
     *
     * @param pkg 安装的app包名
     */
    public void onInstalled(String pkg) {
        try {
            // 使 JSONException 的 catch 可以编译
            if (false) {
                throw (JSONException) null;
            }
            Map<String, TrackerEntry> items = this.db.loadAll();
            // Cleanup writes the store back even when nothing expired.
            this.cleanExpired(items);
            // The lookup happens after cleanup, so a click older than one hour produces no
            // broadcast.
            TrackerEntry adSource = items.get(pkg);
            if (adSource != null) {
                //下载记录中包名为pkg的记录存在
                LogHelper.debug("AdTracker", adSource.pkg  + " installed");
                if (adSource.state == TrackerEntry.State.CLICKED) { //并且状态为CLICKED 说明是这样一个流程.在1小时内点击广告,然后再次进入app并触发安装回调,那么准备给奖励
                    // The broadcast is sent first; the REWARDED state becomes durable only through
                    // the saveAll below.
                    this.sendInstallBroadcast(context, adSource, 200); // 发送广播,通知上层直接发放奖励
                    adSource.state = TrackerEntry.State.REWARDED; // 修改状态为REWARDED,表明已经发放过奖励
                } else if (adSource.state == TrackerEntry.State.REWARDED) { //状态为REWARDED,表明奖励已经给过
                    this.sendInstallBroadcast(context, adSource, 201); // 发送广播,通知上层对应事件已经给过奖励
                }
                // Saves only when an entry for the installed package exists.
                db.saveAll(items); //保存所有记录
            }
        } catch (JSONException ex) {
            LogHelper.debug("AdTracker", "json error", ex);
        }
    }

    private void cleanExpired(Map<String, TrackerEntry> items) {
        long now = System.currentTimeMillis();
        for (Iterator<String> it = items.keySet().iterator(); it.hasNext(); ) {
            String pkg = it.next();
            TrackerEntry data = items.get(pkg);
            if (data.state == TrackerEntry.State.CLICKED) {
                long span = now - data.startTime;
                long expire = 1000 * 60 * 60; // 1 hours
                // For example, a click at 10:00 and an install at 11:01 give span minus expire =
                // 60,000 ms > 0, so the entry is dropped. Exactly one hour is kept. REWARDED
                // entries never expire.
                if (span - expire > 0) it.remove();
            }
        }
        db.saveAll(items);
    }

    private static void sendInstallBroadcast(Context context, TrackerEntry adSource, int resultCode) {
        Intent broadcast = new Intent("com.duapps.ad.ad_installed");
        broadcast.putExtra("type", adSource.type);
        // Only result code 200 carries the stored points; 201 sends 0.
        broadcast.putExtra("point", resultCode == 200 ? adSource.points : 0);
        broadcast.putExtra("result_code", resultCode);
        context.sendBroadcast(broadcast);
    }

    public static AdTracker getInstance(Context context) {
        // Lazy, unsynchronized creation.
        if (instance == null) instance = new AdTracker(context.getApplicationContext());
        return instance;
    }

    public static AdTracker requireInstance() {
        if (instance == null) throw new IllegalStateException("Please init it with context");
        return instance;
    }

    public static int calcPoints(ApiAd ad, int rate) {
        // For rating 4.5, a description of 30 characters and rate 10: (0.5 * 0.3 + 20 * 0.01 +
        // 0.5) * 10 = 8.5, truncated to 8. Ratings at or below 4 add nothing, and the result is at
        // least 1.
        return Math.max((int) ((Math.max(ad.getRating() - 4f, 0f) * 0.3f
                + Math.min(ad.getData().description.length(), 20) * 0.01f
                + 0.5f) * rate), 1);
    }

}
