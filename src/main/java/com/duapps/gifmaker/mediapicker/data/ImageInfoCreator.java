/*
 * Parcelable creator for ImageInfo: it rebuilds items through ImageInfo's protected Parcel
 * constructor, reachable because both classes share a package, and allocates typed arrays.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageInfoCreator implements Parcelable.Creator {

  @Override
  public ImageInfo createFromParcel(Parcel source) {
    return createImageInfo(source);
  }

  @Override
  public ImageInfo[] newArray(int size) {
    return newImageInfoArray(size);
  }

  public ImageInfo createImageInfo(Parcel source) {
    return new ImageInfo(source);
  }

  public ImageInfo[] newImageInfoArray(int size) {
    return new ImageInfo[size];
  }
}
