/*
 * Maps a loader id to a configured media loader: 0 all images, 1 images in given directories, 2
 * all videos, 3 videos in given directories. Each loader's flags are set before configureQuery
 * builds its query.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;

public class LoaderFactory {

  public static CursorLoader createLoader(Context context, int loaderId, Bundle args) {
    CursorLoader loader = null;
    // args must not be null for ids 0, 1 and 3; id 1 leaves showOnlyGif false.
    switch (loaderId) {
      case 0:
        loader = new ImageLoader(context);
        ((ImageLoader) loader).setShowGif(args.getBoolean("SHOW_GIF", false));
        ((ImageLoader) loader).setShowOnlyGif(args.getBoolean("SHOW_ONLY_GIF", false));
        break;
      case 1:
        loader = new ImageLoader(context);
        ((ImageLoader) loader).setShowGif(args.getBoolean("SHOW_GIF", false));
        ((ImageLoader) loader).setBucketDirs(args.getStringArrayList("IMAGE_DIR"));
        break;
      case 2:
        loader = new VideoLoader(context);
        break;
      case 3:
        loader = new VideoLoader(context);
        ((VideoLoader) loader).setBucketDirs(args.getStringArrayList("IMAGE_DIR"));
        break;
    }
    if (loader != null) {
      // 配置查询条件和参数
      ((BaseMediaLoader) loader).configureQuery();
    } else {
      // Any other id is rejected.
      throw new IllegalArgumentException("The id of Loader is invalid!");
    }
    return loader;
  }
}
