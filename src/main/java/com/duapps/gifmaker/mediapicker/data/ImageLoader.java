/*
 * Image flavour of BaseMediaLoader that queries external image storage, newest first. Its flags
 * and bucket list shape the selection string and arguments, so they must be set before
 * configureQuery reads them. During loading it accepts four image mime types, keys folders by
 * bucket id and display name, maps three display names to their own source types and adds width
 * and height to each item.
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

public class ImageLoader extends BaseMediaLoader<ImageInfo> {

  /**
   * Covers the columns read here and in BaseMediaLoader: bucket columns for getBucketInfo, width
   * and height for buildImageInfo.
   */
  private static final String[] IMAGE_PROJECTION = {
      MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
      MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
      MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.MediaColumns.SIZE,
      MediaStore.Images.ImageColumns.WIDTH,
      MediaStore.Images.ImageColumns.HEIGHT};

  /**
   * When true, only GIFs are queried and the all-items label names GIFs; it takes precedence over
   * showGif.
   */
  private boolean showOnlyGif;

  @Override
  public ImageInfo buildItem(MediaItem input, Cursor data) {
    return buildImageInfo(input, data);
  }

  public ImageLoader(Context context) {
    super(context);
  }

  /**
   * Adds GIF to the three still-image mime types, unless showOnlyGif is set.
   */
  private boolean showGif;

  public void setShowOnlyGif(boolean showOnlyGif) {
    this.showOnlyGif = showOnlyGif;
  }

  public void setShowGif(boolean showGif) {
    this.showGif = showGif;
  }

  /**
   * Directories that narrow the query; null or empty means all buckets.
   */
  private List<String> bucketDirs;

  public void setBucketDirs(List<String> bucketDirs) {
    this.bucketDirs = bucketDirs;
  }

  @Override
  public Uri getContentUri() {
    return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
  }

  @Override
  public String[] getProjection() {
    return IMAGE_PROJECTION;
  }

  @Override
  public String getSelection() {
    try {
      StringBuilder builder = new StringBuilder();
      // With buckets, the mime test is opened in parentheses here and closed below, so the AND
      // applies to the whole OR group.
      if (bucketDirs != null && bucketDirs.size() > 0) {
        Pair<String, String> bucket = MediaPathKeys.buildSelection(bucketDirs);
        builder.append(MediaStore.Video.Media.BUCKET_ID)
            .append(" IN ('").append(bucket.first).append("') AND ")
            .append(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
            .append(" IN ('").append(bucket.second).append("') AND (");

      }
      // The placeholder count must match getSelectionArgs: one with showOnlyGif, three by default,
      // four with showGif.
      builder.append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
      if (!showOnlyGif) {
        builder.append(" or ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?")
            .append(" or ").append(MediaStore.MediaColumns.MIME_TYPE).append("=? ");
        if (showGif) {
          builder.append(" or ").append(MediaStore.MediaColumns.MIME_TYPE).append("=?");
        }

      }
      if (bucketDirs != null && bucketDirs.size() > 0) {
        builder.append(")");
      }
      return builder.toString();
    } catch (NullPointerException e) {
      throw e;
    } catch (IndexOutOfBoundsException e) {
      throw e;
    }
  }

  @Override
  public String[] getSelectionArgs() {
    // Order and count match the placeholders built by getSelection.
    return showOnlyGif ? new String[]{"image/gif"} :
        showGif ? new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"} : new String[]{"image/jpeg", "image/png", "image/jpg"};
  }

  @Override
  public String getSortOrder() {
    return MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
  }

  @Override
  public String getAllLabel() {
    return showOnlyGif ? getContext().getString(R.string.dugif_all_gif) : getContext().getString(R.string.dugif_all_image);
  }

  @Override
  public boolean isCategoryType(int type) {
    // Loader id 0, the all-images loader from LoaderFactory, is the one that gets a combined
    // folder and bucket-based source types.
    return type == 0;
  }

  @Override
  public boolean isBucketFilterable() {
    return true;
  }

  @Override
  public int getSourceType(String bucketName) {
    // Receives the bucket display name and matches it exactly; e.g. Screenshots gives 2 and any
    // unlisted name gives 4.
    return TextUtils.equals(bucketName, "RecordMasterScreenshots") ? 0 :
        TextUtils.equals(bucketName, "RecordMasterEdit") ? 1 :
            TextUtils.equals(bucketName, "Screenshots") ? 2 :
                4;
  }

  public ImageInfo buildImageInfo(MediaItem input, Cursor data) {

    // Width and height default to 0 when the column is missing or NULL.
    int width = (int) getColumnValue(data, MediaStore.Images.ImageColumns.WIDTH, 0);
    int height = (int) getColumnValue(data, MediaStore.Images.ImageColumns.HEIGHT, 0);

    return new ImageInfo(input, width, height);
  }

  @Override
  public MediaItem.MediaType getMediaType(String filePath, String mimeType) {
    return TextUtils.equals(mimeType, "image/gif") || TextUtils.equals(mimeType, "image/jpeg")
            || TextUtils.equals(mimeType, "image/jpg") || TextUtils.equals(mimeType, "image/png")
            ? MediaItem.MediaType.IMAGE
            : MediaItem.MediaType.INVALID;
  }

  @Override
  public Pair<String, String> getBucketInfo(Cursor data) {
    // An empty display name makes BaseMediaLoader skip the row.
    String bucketId = (String) getColumnValue(data, MediaStore.Images.Media.BUCKET_ID, "-1");
    String bucketPath = (String) getColumnValue(data, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "");

    return new Pair<>(bucketId, bucketPath);
  }
}
