/*
 * Describes one share activity and orders targets by priority, lower first, then by most recent
 * last use. For example, priority 1 precedes priority 4, and within equal priority lastUsed 900
 * precedes 500.
 */
package com.duapps.giffeed.share;

import android.graphics.drawable.Drawable;

/**
 * 分享对象
 */
public class ShareTarget implements Comparable {
    public String packageName;//app包名
    public String className;
    public String label;
    public String appLabel;
    public Drawable icon;//app icon
    public int priority;
    public long lastUsed;//上次使用的时间

    @Override
    public int compareTo(Object another) {
        return compareWith((ShareTarget) another);
    }

    public int compareWith(ShareTarget another) {
        return (this.priority == another.priority
                ? (this.lastUsed == another.lastUsed ? 0 : (this.lastUsed > another.lastUsed ? -1 : 1))
                : (this.priority > another.priority ? 1 : -1));
    }
}
