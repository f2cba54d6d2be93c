/*
 * Process-wide static settings for showing reward points beside ads, plus helpers that apply them
 * to views. bind shows a points label and an optional icon only for ApiAd data while the feature
 * is enabled. It also writes rewardEnabled and the computed points into the ad's data, which
 * AdTracker.recordClick later reads to decide whether to record a click. setText chooses the text
 * to show from the same settings.
 */
package com.duapps.ad.tracker;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.duapps.ad.entity.ApiAd;
import com.duapps.ad.entity.core.AdData;

/**
 * 广告显示相关工具类, 广告库统一管理广告相关的显示
 */

public class AdDisplay {
    /**
     * All settings are static and unsynchronized, so they are shared by every caller and are
     * expected to be configured before views are bound.
     */
    private static boolean enabled = false;
    private static boolean showText = true;
    private static int rate;
    private static String defaultText;
    private static Drawable icon;

    /**
     * 根据配置绑定广告积分相关的icon和text显示
     * @param label 显示text的TextView
     * @param icon 显示图标的ImageView
     * @param data 内容
     */
    public static void bind(TextView label, ImageView icon, AdData data) {
        // Both views are hidden whenever the feature is off or the data is not an ApiAd.
        if (!enabled || !(data instanceof ApiAd)) { // 如果没有开启积分相关UI显示或是data不是ApiAd，直接不显示
            label.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
            return;
        }
        label.setVisibility(View.VISIBLE);
        ApiAd dapi = (ApiAd) data;
        // Changes the ad's own data; this flag is what later makes AdTracker.recordClick save a
        // tracking entry.
        dapi.getData().rewardEnabled = true; // 开启积分奖励
        // Uses the current rate. With the default rate of 0, calcPoints still returns its floor of
        // 1, so 1 is shown.
        dapi.getData().points = AdTracker.calcPoints(dapi, rate); // 计算积分值
        label.setText(dapi.getData().points + "");

        // The icon is shown only after setIcon has been given a non-null drawable.
        if (AdDisplay.icon != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(AdDisplay.icon);
        } else {
            icon.setVisibility(View.GONE);
        }

    }

    /**
     * 设置积分小图标icon
     * @param icon 积分小图标icon
     */
    public static void setIcon(Drawable icon) {
        AdDisplay.icon = icon;
    }

    /**
     * 设置广告icon显示积分奖励的百分比, 不同的广告展示不同的积分值
     * 积分算法是设置比率和根据广告的固有属性综合计算的。
     * @param r 比率
     */
    public static void setRate(int r) {
        AdDisplay.rate = r;
    }

    /**
     * 设置是否开启广告积分奖励相关的UI显示
     * @param e 是否开启
     */
    public static void setEnabled(boolean e) {
        AdDisplay.enabled = e;
    }

    public static boolean isEnabled() {
        return AdDisplay.enabled;
    }

    /**
     * 设置是否显示text
     * @param show true显示text， false 隐藏text
     */
    public static void setShowText(boolean show) {
        AdDisplay.showText = show;
    }

    /**
     * 设置默认的内容text
     * @param value 默认与广告内容相关的text
     */
    public static void setDefaultText(String value) {
        AdDisplay.defaultText = value;
    }

    /**
     * 绑定广告的内容text
     * @param label 与广告相关的内容text
     * @param defaultContent 默认值
     */
    public static void setText(TextView label, String defaultContent) {
        // When the feature is disabled, only the label's text is set; its visibility is left as it
        // was.
        if (!enabled) {
            label.setText(defaultContent); // 未开启直接显示默认的text显示
            return;
        }
        if (!showText) {
            label.setVisibility(View.GONE);
            return;
        }
        // Precedence is the configured defaultText, then the caller's defaultContent, otherwise
        // the label is hidden. For example, a null defaultText with an empty defaultContent hides
        // it.
        String content = defaultText;
        if (TextUtils.isEmpty(content)) content = defaultContent;
        if (TextUtils.isEmpty(content)) {
            label.setVisibility(View.GONE);
            return;
        }
        label.setVisibility(View.VISIBLE);
        label.setText(content);
    }

}
