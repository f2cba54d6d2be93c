/*
 * Shared CursorLoader logic that turns MediaStore rows into folders of typed media items.
 * configureQuery must run before loading so the subclass's URI, projection, selection, arguments
 * and sort order reach the CursorLoader. loadItems then walks the cursor, drops rows it cannot
 * use, groups the rest by bucket into MediaFolder objects and, for the subclass's all-media loader
 * id, also into one combined folder. It sorts the folders with MediaItemSizeComparator and hands
 * them to the listener; getColumnValue gives subclasses typed column reads with a fallback
 * default.
 */
package com.duapps.gifmaker.mediapicker.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.mediapicker.MediaFolder;
import com.duapps.gifmaker.mediapicker.MediaFolderEditor;
import com.duapps.gifmaker.mediapicker.MediaItem;
import com.duapps.gifmaker.mediapicker.loader.MediaItemSizeComparator;
import com.duapps.gifmaker.mediapicker.loader.MediaLoaderHelper;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片和视频的抽象加载器
 * 使用MediaItemSizeComparator对结果进行排序
 *
 * @param <r> 图片或视频
 */

public abstract class BaseMediaLoader<r extends MediaItem> extends CursorLoader
                implements MediaSourceLoader<r>, MediaQuerySpec {

    public BaseMediaLoader(Context context) {
        super(context);
    }

    /**
     * Reads every query hook once, so setters that change a subclass's selection or arguments must
     * be called before this.
     */
    public void configureQuery() {
        setUri(getContentUri());
        setProjection(getProjection());
        setSelectionArgs(getSelectionArgs());
        setSelection(getSelection());
        setSortOrder(getSortOrder());
    }

    @Override
    public void loadItems(Cursor data, MediaLoaderHelper.OnMediaLoadedListener listener) {
        List<MediaFolder> mediaFolders = new ArrayList<>();

        // Combined folder for the all-media loader; it is inserted ahead of the bucket folders,
        // and the later sort decides where it ends up.
        MediaFolderEditor<r> categoryFolder = new MediaFolderEditor<>();
        if (isCategoryType(getId())) {
            categoryFolder.setPath(getAllLabel());
            categoryFolder.setBucketName("ALL");
            mediaFolders.add(0, categoryFolder);
        }
        // With a null or empty cursor nothing is sorted and the listener still gets the list,
        // holding only the empty combined folder or nothing.
        if (data != null && data.getCount() > 0) {
            // Rewinds to before the first row so the loop visits every row even if the cursor was
            // read before.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                MediaItem.MediaType mediaType;
                Pair<String, String> bucketInfo;
                int bucketId = 0, sourceType;
                sourceType = 0;
                long dateToken = 0;
                long fileSize = 0;
                String filePath = "";

                try {
                    // The DATA column is required; if it is missing, the exception handler below
                    // logs and skips the row.
                    int pathColIx = data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    filePath = data.getString(pathColIx);
                    if(TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    // The row's _ID goes into bucketId and later becomes the item id; a missing or
                    // NULL value falls back to 0.
                    bucketId = (int) getColumnValue(data, MediaStore.Files.FileColumns._ID, 0);
                    dateToken = (long) getColumnValue(data, MediaStore.MediaColumns.DATE_ADDED, 0L);
                    fileSize = (long) getColumnValue(data, MediaStore.MediaColumns.SIZE, 0L);
                    mediaType = getMediaType(filePath, (String) getColumnValue(data, MediaStore.MediaColumns.MIME_TYPE, ""));
                    // Rows whose mime type the subclass does not accept are skipped.
                    if (mediaType == MediaItem.MediaType.INVALID) {
                        continue;
                    }

                    bucketInfo = getBucketInfo(data);
                    if (bucketInfo == null) {
                        continue;
                    }

                    // Rows with an empty bucket display name are skipped, since that name becomes
                    // the folder path and the source-type key.
                    if (bucketInfo != null
                                    && TextUtils.isEmpty(bucketInfo.second)) {
                        continue;
                    }
                } catch (IllegalArgumentException e) {
                    Logger.logException("BaseMediaLoader", e);
                    continue;
                }

                // A fresh folder is built per row; the list's contains and indexOf compare it
                // through MediaFolder.equals to find the bucket's existing folder.
                MediaFolder<r> mediaFolder = new MediaFolder<>();
                mediaFolder.setBucketName(bucketInfo.first);
                mediaFolder.setPath(bucketInfo.second);

                // 匹配路径
                sourceType = !isCategoryType(getId()) || !isBucketFilterable() ? 4 : getSourceType(bucketInfo.second);
                // The source type chosen just above is 4 unless this is the all-media loader with
                // bucket filtering, where the subclass maps the bucket name; e.g. ImageLoader with
                // id 0 and bucket Screenshots gives 2, with id 1 it gives 4. The subclass's
                // buildItem then adds its own columns from the same row.
                MediaItem item = new MediaItem();
                item.setId(bucketId);
                item.setPath(filePath);
                item.setType(mediaType);
                item.setSourceType(sourceType);
                item.setDateAdded(dateToken);
                item.setSize(fileSize);
                r info = buildItem(item, data);

                // 添加MediaItem到folder, 同时更新folder的标题和大小。
                if (!mediaFolders.contains(mediaFolder)) {
                    // The first row of a bucket sets the folder's title, index (the media type
                    // value) and size (the item's source type); both subclasses sort by DATE_ADDED
                    // descending, so that row is the bucket's newest item.
                    mediaFolder.addItem(info);
                    mediaFolder.setTitle(getItemPath(info));
                    mediaFolder.setIndex(info.getType().value);
                    mediaFolder.setSize(info.getSourceType());
                    mediaFolders.add(mediaFolder);
                } else {
                    // Later rows of the same bucket only add their item.
                    mediaFolders.get(mediaFolders.indexOf(mediaFolder)).addItem(info);
                }

                if (isCategoryType(getId())) {
                    categoryFolder.addItem(info);
                }
            }

            // The combined folder's title is set only when it holds items, and then comes from its
            // first, newest item.
            if (isCategoryType(getId()) && categoryFolder.getItems().size() > 0) {
                categoryFolder.setTitle(getItemPath((MediaItem) categoryFolder.getItems().get(0)));
            }

            // The combined folder is in the same list, so it is sorted along with the bucket
            // folders.
            Collections.sort(mediaFolders, new MediaItemSizeComparator());
        }

        if (listener != null) {
            listener.onMediaLoaded(mediaFolders);
        }
    }

    private String getItemPath(MediaItem item) {
        return item.getPath();
    }

    /**
     * Reads a column with the getter matching the default's class, so callers can cast the result
     * to that class. A missing column, a NULL value or an unparsable string returns the default
     * unchanged; e.g. an INTEGER column with default 0L is read with getLong, and a STRING "12"
     * with default 0 becomes Integer 12.
     */
    protected Object getColumnValue(Cursor data, String columnName, Object defaultVal) {
        try {
            int columnIx = data.getColumnIndexOrThrow(columnName);
            switch (data.getType(columnIx)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // An INTEGER column with a Float or Double default falls through into the
                    // float case and is read with getFloat or getDouble; with a String default it
                    // falls through to the blob case and keeps the default.
                    if (defaultVal instanceof Long) {
                        defaultVal = data.getLong(columnIx);
                        break;
                    } else if (defaultVal instanceof Integer) {
                        defaultVal = data.getInt(columnIx);
                        break;
                    }
                    // 继续检查浮点和Blob类型
                case Cursor.FIELD_TYPE_FLOAT:
                    if (defaultVal instanceof Float) {
                        defaultVal = data.getFloat(columnIx);
                        break;
                    } else if (defaultVal instanceof Double) {
                        defaultVal = data.getDouble(columnIx);
                        break;
                    }
                    // 继续检查Blob类型
                case Cursor.FIELD_TYPE_BLOB:
                    if (defaultVal instanceof Blob) {
                        defaultVal = data.getBlob(columnIx);
                    }
                    break;
                // Strings are parsed when the default is numeric; a parse failure is logged and
                // the default kept.
                case Cursor.FIELD_TYPE_STRING:
                    String str = data.getString(columnIx);
                    try {
                        if (defaultVal instanceof String) {
                            defaultVal = str;
                        } else if (defaultVal instanceof Long) {
                            defaultVal = Long.valueOf(str);
                        } else if (defaultVal instanceof Integer) {
                            defaultVal = Integer.valueOf(str);
                        } else if (defaultVal instanceof Double) {
                            defaultVal = Double.valueOf(str);
                        } else if(defaultVal instanceof Float) {
                            defaultVal = Float.valueOf(str);
                        } else if (defaultVal instanceof Blob) {
                            defaultVal = data.getBlob(columnIx);
                        }
                    } catch (NumberFormatException e) {
                        Logger.logException("BaseMediaLoader", e);
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            Logger.logException("BaseMediaLoader", e);
        }
        return defaultVal;
    }
}
