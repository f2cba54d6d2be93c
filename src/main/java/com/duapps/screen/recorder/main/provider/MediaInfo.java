/*
 * Holds the metadata for one recorded video and carries it between Android components as a Parcel.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them. CREATOR,
 * built by MediaInfoCreator, rebuilds instances on the receiving side by calling that constructor.
 * Only localPath, date, durationMs and hasWatermark have accessors. The other fields travel only
 * through the parcel and toString.
 */
package com.duapps.screen.recorder.main.provider;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
    //video title
    private String title;
    //video path
    private String localPath;
    //cover path
    private String coverPath;
    //video file size
    private long size;
    //video created time
    private long date;
    //video durations
    private long durationMs = -1;
    //video short title
    private String simpleTitle;
    //video game package name
    private String gamePkg;
    //video description
    private String description;
    //video game name
    private String gameName;
    //video source
    private String from;
    /**
     * Width and height are kept as strings and start out as "". An instance made with the
     * no-argument constructor therefore prints empty values, not null, until a parcel overwrites
     * them.
     */
    private String videoWidth = "";
    private String videoHeight = "";
    //video type
    private String type = "";
    //video watermark
    private boolean hasWatermark;

    public MediaInfo() {
    }

    /**
     * The read sequence must mirror writeToParcel field for field, with height read before width
     * just as it is written. Adding, removing or reordering a field on only one side shifts every
     * later read, so values land in the wrong fields.
     */
    public MediaInfo(Parcel in) {
        title = in.readString();
        localPath = in.readString();
        coverPath = in.readString();
        size = in.readLong();
        date = in.readLong();
        durationMs = in.readLong();
        simpleTitle = in.readString();
        gamePkg = in.readString();
        description = in.readString();
        gameName = in.readString();
        from = in.readString();
        type = in.readString();
        videoHeight = in.readString();
        videoWidth = in.readString();
        // The boolean travels as an int. Only 1 reads back as true, and any other value reads back
        // as false.
        hasWatermark = in.readInt() == 1;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    public boolean hasWatermark() {
        return hasWatermark;
    }

    public void setHasWatermark(boolean hasWatermark) {
        this.hasWatermark = hasWatermark;
    }

    @Override
    public int describeContents() {
        return 23523566;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(localPath);
        parcel.writeString(coverPath);
        parcel.writeLong(size);
        parcel.writeLong(date);
        parcel.writeLong(durationMs);
        parcel.writeString(simpleTitle);
        parcel.writeString(gamePkg);
        parcel.writeString(description);
        parcel.writeString(gameName);
        parcel.writeString(from);
        parcel.writeString(type);
        parcel.writeString(videoHeight);
        parcel.writeString(videoWidth);
        parcel.writeInt(hasWatermark ? 1 : 0);
    }

    /**
     * Android looks up this static field by name to unparcel MediaInfo objects. The creator it
     * holds is raw-typed but returns MediaInfo instances.
     */
    public static final Parcelable.Creator<MediaInfo> CREATOR = new MediaInfoCreator();

    @Override
    public String toString() {
        // The label printed is "LocalVideo" even though the class is MediaInfo. The boolean is
        // quoted like the string fields.
        return "LocalVideo{" +
                "title='" + title + '\'' +
                ", localPath='" + localPath + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", size=" + size +
                ", date=" + date +
                ", durationMs=" + durationMs +
                ", simpleTitle='" + simpleTitle + '\'' +
                ", gamePkg='" + gamePkg + '\'' +
                ", description='" + description + '\'' +
                ", gameName='" + gameName + '\'' +
                ", from='" + from + '\'' +
                ", videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", type='" + type + '\'' +
                ", hasWatermark='" + hasWatermark + '\'' +
                '}';
    }
}
