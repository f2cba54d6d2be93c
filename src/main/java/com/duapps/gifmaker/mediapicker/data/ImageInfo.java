/*
 * Image item that adds pixel width and height to the base MediaItem fields and can travel in a
 * Parcel through ImageInfoCreator.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.duapps.gifmaker.mediapicker.MediaItem;

public class ImageInfo extends MediaItem {
  private int width, height;

  public ImageInfo() {
  }

  /**
   * Copies the six base fields from an item built by BaseMediaLoader and adds the image size.
   */
  public ImageInfo(MediaItem item, int width, int height) {
    setId(item.getId());
    setPath(item.getPath());
    setType(item.getType());
    setSourceType(item.getSourceType());
    setDateAdded(item.getDateAdded());
    setSize(item.getSize());
    setWidth(width);
    setHeight(height);
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public static final Parcelable.Creator<ImageInfo> CREATOR = new ImageInfoCreator();

  @Override
  public int describeContents() {
    return super.describeContents();
  }

  /**
   * Must read width then height after the base fields, in the same order writeToParcel writes
   * them, or unparceling yields swapped or shifted values.
   */
  protected ImageInfo(Parcel in) {
    super(in);
    width = in.readInt();
    height = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeInt(width);
    dest.writeInt(height);
  }
}
