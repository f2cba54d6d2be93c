/*
 * Video flavour of BaseMediaLoader that queries external video storage for MP4 files, newest
 * first, optionally limited to given directories, which must be set before configureQuery. It keys
 * folders by bucket id and display name, and for the all-videos loader tags items from two named
 * buckets with source type 5 and the rest with 6. Each item also gets its display name, duration
 * and pixel size.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.loader.MediaPathKeys;
import com.duappsi.gif.emoji.gifmaster.R;

import java.util.List;

public class VideoLoader extends BaseMediaLoader<VideoInfo> {
  /**
   * Includes DURATION and DISPLAY_NAME for buildVideoInfo alongside the columns BaseMediaLoader
   * reads.
   */
  private static final String[] VIDEO_PROJECTION = {
          MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
          MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
          MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.Video.VideoColumns.DURATION, MediaStore.MediaColumns.DISPLAY_NAME,
          MediaStore.MediaColumns.SIZE,
          MediaStore.Video.VideoColumns.WIDTH,
          MediaStore.Video.VideoColumns.HEIGHT};

  @Override
  public VideoInfo buildItem(MediaItem input, Cursor data) {
    return buildVideoInfo(input, data);
  }

  public VideoLoader(Context context) {
    super(context);
  }

  /**
   * Null or empty means no directory filter.
   */
  private List<String> bucketDirs;

  public void setBucketDirs(List<String> bucketDirs) {
    this.bucketDirs = bucketDirs;
  }

  @Override
  public Uri getContentUri() {
    return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
  }

  @Override
  public String[] getProjection() {
    return VIDEO_PROJECTION;
  }

  @Override
  public String getSelection() {
    StringBuilder builder = new StringBuilder();
    // The bucket filter wraps the mime test in parentheses; without directories the selection is
    // only the single mime test.
    if (bucketDirs != null && bucketDirs.size() > 0) {
      Pair<String, String> bucket = MediaPathKeys.buildSelection(bucketDirs);
      builder.append(MediaStore.Video.Media.BUCKET_ID)
              .append(" IN ('").append(bucket.first).append("') AND ")
              .append(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
              .append(" IN ('").append(bucket.second).append("') AND (");

    }
    builder.append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
    if (bucketDirs != null && bucketDirs.size() > 0) {
      builder.append(")");
    }
    return builder.toString();
  }

  @Override
  public String[] getSelectionArgs() {
    // One argument for the one placeholder in getSelection.
    return new String[]{"video/mp4"};
  }

  @Override
  public String getSortOrder() {
    return MediaStore.Video.VideoColumns.DATE_ADDED + " DESC";
  }

  @Override
  public String getAllLabel() {
    return getContext().getString(R.string.dugif_all_video);
  }

  @Override
  public boolean isCategoryType(int type) {
    // Loader id 2, the all-videos loader from LoaderFactory, gets the combined folder and
    // bucket-based source types; items from id 3 all get 4.
    return type == 2;
  }

  @Override
  public boolean isBucketFilterable() {
    return true;
  }

  @Override
  public int getSourceType(String bucket) {
    // Exact, case-sensitive match on the bucket display name.
    return TextUtils.equals(bucket, "recordmaster") || TextUtils.equals(bucket, "VideoEdit") ?
            5 : 6;
  }

  public VideoInfo buildVideoInfo(MediaItem input, Cursor data) {
    String name = (String) getColumnValue(data, MediaStore.MediaColumns.DISPLAY_NAME, "");
    // Duration, width and height default to 0 when the column is missing or NULL.
    long duration = (long) getColumnValue(data, MediaStore.Video.VideoColumns.DURATION, 0L);
    int width = (int) getColumnValue(data, MediaStore.Video.VideoColumns.WIDTH, 0);
    int height = (int) getColumnValue(data, MediaStore.Video.VideoColumns.HEIGHT, 0);
    return new VideoInfo(input, name, duration, width, height);
  }

  @Override
  public MediaItem.MediaType getMediaType(String filePath, String mimeType) {
    // Only video/mp4 passes, matching the single query argument.
    return TextUtils.equals(mimeType, "video/mp4") ? MediaItem.MediaType.VIDEO : MediaItem.MediaType.INVALID;
  }

  @Override
  public Pair<String, String> getBucketInfo(Cursor data) {
    // An empty display name makes BaseMediaLoader skip the row.
    String bucketId = (String) getColumnValue(data, MediaStore.Video.Media.BUCKET_ID, "-1");
    String bucketPath = (String) getColumnValue(data, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "");
    return new Pair<>(bucketId, bucketPath);
  }
}
