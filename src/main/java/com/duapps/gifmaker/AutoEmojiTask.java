/*
 * Runnable that trims the DiskBaseCache singleton to the byte limit AppSettings reports;
 * GIFMakerApp submits it to TaskExecutor at startup.
 */
package com.duapps.gifmaker;

import com.duapps.gifmaker.autoemoji.cache.DiskBaseCache;
import com.briromex.base.AppSettings;

class AutoEmojiTask implements Runnable {
  final GIFMakerApp app;

  AutoEmojiTask(GIFMakerApp app) {
    this.app = app;
  }

  @Override
  public void run() {
    DiskBaseCache.getInstance().trim(AppSettings.getMaxCacheBytes());
  }
} // class AutoEmojiTask
