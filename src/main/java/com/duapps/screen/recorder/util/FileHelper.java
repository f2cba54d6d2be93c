/*
 * Static helpers for files on external storage that keep the MediaStore index in step with the
 * disk. Deleting, renaming and creating folders each end in scanPaths, which first inserts or
 * removes a MediaStore row by whether the path exists, and then asks the media scanner to rescan.
 * The other methods read media facts: a video frame, EXIF rotation, the file path behind a Uri,
 * and GIF size, frame count and duration through the GIF decoder. Failures become null, 0, -1 or
 * false.
 */
package com.duapps.screen.recorder.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.briromex.base.log.Logger;
import com.duapps.gifmaker.GIFMakerApp;

import java.io.File;
import java.io.IOException;

public class FileHelper {

    /**
     * Creates only the parent folders of filePath, not filePath itself. filePath must have a
     * parent part, because getParentFile() is used without a null check.
     */
    public static void mkdirsForPath(String filePath) {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    /**
     * Works depth-first: children are deleted before their folder. The first child that fails
     * stops the loop, and the folder is then left in place and false is returned. Each deleted
     * entry also has its MediaStore row removed and its path rescanned. A missing file returns
     * false, but any stale row for it is still removed.
     */
    public static boolean deleteRecursively(File file) {
        boolean success = false;
        if (file.exists()) {
            if (file.isFile()) {
                success = file.delete();
                removeMediaStoreEntry(file);
                scanPath(file.getAbsolutePath());
            } else if (file.isDirectory()) {
                File[] subFiles = file.listFiles();
                boolean subSuccess = true;
                if (subFiles != null) {
                    for (int i = 0; i < subFiles.length; i++) {
                        if (!deleteRecursively(subFiles[i])) {
                            subSuccess = false;
                            break;
                        }
                    }
                }
                if (subSuccess) {
                    success = file.delete();
                    removeMediaStoreEntry(file);
                    scanPath(file.getAbsolutePath());
                }
            }
        } else {
            removeMediaStoreEntry(file);
            Logger.info("FileHelper", "Cannot delete " + file.getAbsolutePath() + ", which not found");
        }
        return success;
    }

    /**
     * Deletes every row in the external Files collection whose DATA column equals the absolute
     * path. Resolver errors are swallowed so the caller goes on.
     */
    private static void removeMediaStoreEntry(File file) {
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            GIFMakerApp.getInstance().getContentResolver().delete(
                    uri,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
        }
    }

    /**
     * The suffix picks the table: .png and .jpg/.jpeg go to Images and .mp4 goes to Video. Any
     * other suffix leaves mimeType empty and isVideo false, so the path is still inserted as an
     * image with an empty type.
     */
    private static void insertMediaRecord(String mediaFile) {
        try {
            boolean isVideo = false;
            ContentValues v = new ContentValues();
            ContentResolver cr = GIFMakerApp.getInstance().getContentResolver();
            String mimeType = "";
            if (mediaFile.endsWith(".png")) {
                mimeType = "image/png";
                isVideo = false;
            } else if (mediaFile.endsWith(".jpeg") || mediaFile.endsWith(".jpg")) {
                mimeType = "image/jpeg";
                isVideo = false;
            } else if (mediaFile.endsWith(".mp4")) {
                mimeType = "video/mp4";
                isVideo = true;
            }
            if (isVideo) {
                v.put(MediaStore.Video.Media.DATA, mediaFile);
                v.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
                cr.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
            } else {
                v.put(MediaStore.Images.Media.DATA, mediaFile);
                v.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            }
        } catch (Exception e) {
        }
    }

    public static boolean existsNonEmpty(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Sums file lengths recursively. A null or missing file, or a folder whose listFiles() returns
     * null, adds 0. Example: a folder holding files of 100 and 250 bytes and an empty subfolder
     * gives 350.
     */
    public static long getSize(File file) {
        long size = 0;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        size += getSize(files[i]);
                    }
                }
            } else if (file.isFile()) {
                size = file.length();
            }
        }
        return size;
    }

    public static boolean ensureDirectory(String path) {
        boolean ret;
        try {
            File file = new File(path);
            // A plain file sitting at the folder's path is removed first so that mkdirs can create
            // the folder there.
            if (file.exists() && !file.isDirectory()) {
                file.delete();
            }
            if (!file.exists()) {
                file.mkdirs();
                // a placeholder file gets the new folder scanned; it is removed once the scan completes
                File f = new File(path + "/.temp");
                f.createNewFile();
                scanPathWithListener(f.getAbsolutePath(), new DeleteOnScanListener(f));
            }
            ret = true;
        } catch (Exception e) {
            Logger.error("Utilities", "ensureDirectory - " + e);
            ret = false;
        }
        return ret;
    }

    public static void scanPath(String path) {
        scanPaths(new String[]{path}, null);
    }

    public static void scanPathWithListener(String path, MediaScannerConnection.OnScanCompletedListener listener) {
        scanPaths(new String[]{path}, listener);
    }

    /**
     * Each path's MediaStore row is updated at once, before the asynchronous scan starts. A
     * missing or empty path has its row removed, and an existing one gets a row inserted. The
     * listener, which may be null, is passed straight to MediaScannerConnection.scanFile. Scan
     * errors are swallowed.
     */
    public static void scanPaths(String[] paths, MediaScannerConnection.OnScanCompletedListener listener) {
        for (String s : paths) {
            if (!existsNonEmpty(s)) {
                removeMediaStoreEntry(new File(s));
            } else {
                insertMediaRecord(s);
            }
        }
        try {
            MediaScannerConnection.scanFile(GIFMakerApp.getInstance(), paths, null, listener);
        } catch (Exception e) {
        }
    }

    /**
     * micSec is a time in microseconds, as getFrameAtTime takes it. The result is null when the
     * source cannot be opened or no frame comes back. The retriever is released on every path.
     */
    public static Bitmap getVideoFrame(String filePath, long micSec) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap b = null;
        try {
            retriever.setDataSource(filePath);
            b = retriever.getFrameAtTime(micSec);
        } catch (IllegalArgumentException e) {
        } catch (RuntimeException e) {
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // release() is declared to throw IOException on newer SDKs.
            }
        }
        return b;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. Mirrored orientations, a missing
     * tag and an unreadable file all give 0.
     */
    public static int getExifRotation(String filePath) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    /**
     * After a successful rename both paths are scanned: the old one no longer exists, so its row
     * is removed, and the new one is inserted. Returns false without scanning when the old file is
     * missing or renameTo fails.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (oldFile.exists()) {
            File newFile = new File(newPath);
            if (oldFile.renameTo(newFile)) {
                scanPaths(new String[]{oldPath, newPath}, null);
                return true;
            }
        }
        return false;
    }

    /**
     * A file Uri gives its path directly. A content Uri is queried for the DATA column of its
     * first row. Any other scheme, a null or empty cursor, or a missing column gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        String path = null;
        if (TextUtils.equals(uri.getScheme(), "file")) {
            path = uri.getPath();
        } else if (TextUtils.equals(uri.getScheme(), "content")) {
            ContentResolver resolver = context.getApplicationContext().getContentResolver();
            if (resolver != null) {
                Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        try {
                            path = cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                        } catch (IllegalArgumentException e) {
                            Logger.fatal(e.getMessage() + " for getMediaFilePathWithContentUri");
                        }
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Returns the duration as the GIF decoder reports it, or -1 when the file is missing or cannot
     * be decoded.
     */
    public static long getGifDuration(String path) {
        long duration = -1;
        if (FileHelper.fileExists(path)) {
            try {
                pl.droidsonroids.gif.GifDecoder decoder = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(path));
                duration = decoder.getDuration();
                decoder.recycle();
            } catch (Exception e) {
            }
        }
        return duration;
    }

    /**
     * Valid only when the file exists, decodes to a positive width and height, and reports at
     * least one frame. The decoder opens the file twice, once for the size and once for the frame
     * count.
     */
    public static boolean isValidGif(String path) {
        boolean valid = false;
        if (fileExists(path)) {
            ImageSize size = getGifSize(path);
            if (size != null && size.getHeight() > 0 && size.getWidth() > 0 && getGifFrameCount(path) > 0) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Returns null, after logging, when the decoder cannot open the file.
     */
    public static ImageSize getGifSize(String path) {
        ImageSize size = null;
        try {
            pl.droidsonroids.gif.GifDecoder decoder = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(path));
            int width = decoder.getWidth();
            int height = decoder.getHeight();
            decoder.recycle();
            size = new ImageSize(width, height);
        } catch (Exception e) {
            Logger.logException("FileHelper", e);
        }
        return size;
    }

    /**
     * Returns -1 when the decoder throws IOException; other exceptions pass to the caller.
     */
    public static int getGifFrameCount(String path) {
        int count = -1;
        try {
            pl.droidsonroids.gif.GifDecoder decoder = new pl.droidsonroids.gif.GifDecoder(new pl.droidsonroids.gif.InputSource.FileSource(path));
            count = decoder.getNumberOfFrames();
            decoder.recycle();
        } catch (IOException e) {
            Logger.logException("FileHelper", e);
        }
        return count;
    }

}
