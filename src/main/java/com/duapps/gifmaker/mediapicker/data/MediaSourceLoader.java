package com.duapps.gifmaker.mediapicker.data;

import android.database.Cursor;
import android.support.v4.util.Pair;

import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;

/**
 * For each row, loadItems calls getMediaType, then getBucketInfo, getSourceType and buildItem,
 * skipping the row once a check fails.
 */
public interface MediaSourceLoader<r extends MediaItem> {
  /**
   * @param selectedData 查询得到的多媒体数据
   * @param listener 多媒体信息加载完成后的回调
   */
  void loadItems(Cursor selectedData, MediaLoaderHelper.OnMediaLoadedListener listener);

  /**
   * 生成数据结构载体
   */
  r buildItem(MediaItem input, Cursor data);

  /**
   * 获取所属目录的id和名称
   */
  Pair<String, String> getBucketInfo(Cursor data);

  /**
   * 获取多媒体类型
   *
   * @param filePath 路径
   * @param mimeType 标识
   */
  MediaItem.MediaType getMediaType(String filePath, String mimeType);

  /**
   * 获取数据来源
   */
  int getSourceType(String filePath);

  /**
   * 是否为加载全部媒体的加载器
   *
   * @param type 加载器id
   */
  boolean isCategoryType(int type);

  /**
   * 获取所有的显示
   */
  String getAllLabel();

  /**
   * 是否根据目录名区分数据来源
   */
  boolean isBucketFilterable();
}
