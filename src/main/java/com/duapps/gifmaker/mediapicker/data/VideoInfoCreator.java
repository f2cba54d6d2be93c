/*
 * Parcelable creator for VideoInfo: it rebuilds items through VideoInfo's protected Parcel
 * constructor, reachable because both classes share a package, and allocates typed arrays.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator {

  @Override
  public VideoInfo createFromParcel(Parcel source) {
    return createVideoInfo(source);
  }

  @Override
  public VideoInfo[] newArray(int size) {
    return newVideoInfoArray(size);
  }

  public VideoInfo createVideoInfo(Parcel source) {
    return new VideoInfo(source);
  }

  public VideoInfo[] newVideoInfoArray(int size) {
    return new VideoInfo[size];
  }
}
