/*
 * Holds one folder of picked media: a bucket name, title, path and index, plus a mutable item list
 * that subclasses reach directly through the protected field. Identity for equals and hashCode
 * rests on bucket name and path.
 */
package com.duapps.gifmaker.mediapicker;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaFolder<T extends MediaItem> implements Indexed{
    private String bucketName;
    private String title;
    private String path;
    private long size;
    private int index;
    protected List<T> items = new ArrayList<>();

    /**
     * Two distinct folders are equal only when both bucket names are non-empty and the bucket
     * names and paths match. A folder without a bucket name equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaFolder)) return false;

        MediaFolder<?> that = (MediaFolder<?>) o;

        if (!TextUtils.isEmpty(bucketName) && !TextUtils.isEmpty(that.bucketName)) {
            if (!TextUtils.equals(bucketName, that.bucketName)) return false;
            return TextUtils.equals(path, that.path);
        } else {
            return false;
        }
    }

    /**
     * Consistent with equals, because equal folders share bucket name and path, so bucket hash *
     * 31 + path hash comes out the same. The other branches cover folders that equals compares by
     * identity alone.
     */
    @Override
    public int hashCode() {
        int ret;
        if (TextUtils.isEmpty(bucketName)) {
            ret = TextUtils.isEmpty(path) ? 0 : path.hashCode();
        } else {
            ret = bucketName.hashCode();
            if (!TextUtils.isEmpty(path)) {
                ret = 31 * ret + path.hashCode();
            }
        }
        return ret;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
    }

    @Override
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
