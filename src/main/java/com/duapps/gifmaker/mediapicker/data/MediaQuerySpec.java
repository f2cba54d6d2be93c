package com.duapps.gifmaker.mediapicker.data;

import android.net.Uri;

/**
 * 媒体查询说明
 */

public interface MediaQuerySpec {
    /**
     * 媒体Uri
     *
     * @return 媒体uri
     */
    Uri getContentUri();

    /**
     * 返回筛选媒体类型的条件
     *
     * @return 媒体筛选条件
     */
    String getSelection();

    /**
     * 获取查询项,即列
     *
     * @return 返回查询项的名字
     */
    String[] getProjection();

    /**
     * @return 返回参数化查询的参数
     */
    String[] getSelectionArgs();

    /**
     * Both loaders sort by DATE_ADDED descending, and loadItems titles the ALL folder from the
     * first row.
     */
    String getSortOrder();
}
