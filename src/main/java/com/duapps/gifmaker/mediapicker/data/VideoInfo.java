/*
 * Video item that adds a display name without its .mp4 part, a duration and pixel size to the base
 * MediaItem fields, and can travel in a Parcel through VideoInfoCreator.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.mediapicker.MediaItem;

public class VideoInfo extends MediaItem {
  private String name;
  private long duration;
  private int width, height;

  /**
   * Copies the six base fields from an item built by BaseMediaLoader before adding the
   * video-specific ones.
   */
  public VideoInfo(MediaItem item, String name, long duration, int width, int height) {
    setId(item.getId());
    setPath(item.getPath());
    setType(item.getType());
    setSourceType(item.getSourceType());
    setDateAdded(item.getDateAdded());
    setSize(item.getSize());
    setWidth(width);
    setHeight(height);
    setName(stripMp4Suffix(name));
    setDuration(duration);
  }

  /**
   * Cuts at the first case-sensitive .mp4: clip.mp4 becomes clip, a.mp4.bak becomes a, CLIP.MP4
   * stays as is. A null name is logged and stays null.
   */
  private String stripMp4Suffix(String name) {
    try {
      int mp4Index = name.indexOf(".mp4");
      if (mp4Index != -1) {
        name = name.substring(0, mp4Index);
      }
      return name;
    } catch (StringIndexOutOfBoundsException | NullPointerException e) {
      Logger.logException("VideoInfo", e);
    }
    return name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();

  @Override
  public int describeContents() {
    return super.describeContents();
  }

  /**
   * Reads name, duration, width and height after the base fields, the same order writeToParcel
   * uses; changing one side alone breaks unparceling.
   */
  protected VideoInfo(Parcel in) {
    super(in);
    name = in.readString();
    duration = in.readLong();
    width = in.readInt();
    height = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(name);
    dest.writeLong(duration);
    dest.writeInt(width);
    dest.writeInt(height);
  }
}
