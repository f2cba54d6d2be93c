/*
 * Implements the Parcelable.Creator that MediaInfo exposes as CREATOR. The two interface methods
 * delegate to typed helpers that run the MediaInfo(Parcel) constructor or allocate an empty array
 * of the requested size.
 */
package com.duapps.screen.recorder.main.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaInfoCreator implements Parcelable.Creator {
    MediaInfoCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createMediaInfo(in);
    }

    @Override
    public Object[] newArray(int i) {
        return createMediaInfoArray(i);
    }

    public MediaInfo createMediaInfo(Parcel parcel) {
        return new MediaInfo(parcel);
    }

    /**
     * The array slots are all null. The framework fills them afterwards.
     */
    public MediaInfo[] createMediaInfoArray(int size) {
        return new MediaInfo[size];
    }
}
