package com.duapps.gifmaker.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One picked or pickable file. Items are equal when their paths are equal, since ids are not
 * unique (every WhatsApp item has id 23).
 */
public class MediaItem implements Parcelable {

    /**
     * The kind of item. value is the grid's view type; it is never -1 (the header row) and IMAGE and
     * VIDEO sort after the "ALL" folder's index 0.
     */
    public enum MediaType {
        INVALID(0), IMAGE(1), VIDEO(2);

        public final int value;

        MediaType(int value) {
            this.value = value;
        }
    }

    private int id;
    private String path;
    private MediaType type;
    /** 0 RecordMasterScreenshots, 1 RecordMasterEdit, 2 Screenshots, 4 other image, 5/6 videos. */
    private int sourceType;
    /** Seconds, as in MediaStore's DATE_ADDED. */
    private long dateAdded;
    /** Bytes. */
    private long size;

    public MediaItem() {
    }

    public MediaItem(int id, String path, int sourceType, long dateAdded, MediaType type) {
        this.id = id;
        this.path = path;
        this.sourceType = sourceType;
        this.dateAdded = dateAdded;
        this.type = type;
    }

    protected MediaItem(Parcel in) {
        id = in.readInt();
        path = in.readString();
        int t = in.readInt();
        type = t < 0 ? null : MediaType.values()[t];
        sourceType = in.readInt();
        dateAdded = in.readLong();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(path);
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(sourceType);
        dest.writeLong(dateAdded);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MediaItem && TextUtils.equals(path, ((MediaItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MediaType getType() {
        return type;
    }

    public void setType(MediaType type) {
        this.type = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
