package com.duapps.screen.recorder.main.videos.edit.timepicker.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Typeface;

/**
 * The numbers min..max of one time wheel, each shown with the given format ("%02d" gives 05).
 */
public class TimeWheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;
    private final Typeface typeface;
    private int itemWidth;
    private int itemHeight;
    private final DataSetObservable observable = new DataSetObservable();

    /**
     * A null typeface draws with the default one.
     */
    public TimeWheelAdapter(Context context, int minValue, int maxValue, String format, Typeface typeface) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.typeface = typeface;
    }

    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    public String getItemText(int index) {
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
        observable.notifyChanged();
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        observable.notifyChanged();
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
