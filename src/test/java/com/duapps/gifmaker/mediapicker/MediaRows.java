package com.duapps.gifmaker.mediapicker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.duapps.gifmaker.encoder.impl.FileEncoder;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the MediaStore's "media" provider as the rows a test inserts through the content
 * resolver (query keeps the rows of that uri whose mime type is among the selection args, newest
 * first), and real files (GIFs made by the app's own encoder)
 * whose modification time is their row's DATE_ADDED.
 */
public class MediaRows extends ContentProvider {
    private final List<Uri> uris = new ArrayList<>();
    private final List<ContentValues> rows = new ArrayList<>();

    public static MediaRows install() {
        return Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    private static File file(String dir, String name) {
        File folder = dir.startsWith("/") ? new File(dir) : new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        return new File(folder, name);
    }

    /** Writes a GIF of the given frames (8x8 each) in dir (under external storage unless absolute) and adds its row. */
    public String addGif(String dir, String name, int frames, long dateAdded) throws Exception {
        File file = file(dir, name);
        FileEncoder encoder = new FileEncoder();
        encoder.open(8, 8, file.getPath());
        for (int i = 0; i < frames; i++) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            encoder.addFrame(bitmap, 100);
        }
        encoder.finish();
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/gif", dateAdded);
    }

    /** Writes an 8x8 PNG and adds its row. */
    public String addPng(String dir, String name, long dateAdded) throws Exception {
        File file = file(dir, name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/png", dateAdded);
    }

    /** Writes a file of a few bytes (a video, or a broken image) and adds its row. */
    public String addFile(Uri uri, String dir, String name, String mime, long dateAdded) throws Exception {
        File file = file(dir, name);
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        return add(uri, file, mime, dateAdded);
    }

    /** Writes an mp4 of a few bytes in WhatsApp's GIF folder, which the MediaStore does not list. */
    public static String addWhatsAppGif(String name, long dateAdded) throws Exception {
        File file = file("WhatsApp/Media/WhatsApp Animated Gifs", name);
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});
        file.setLastModified(dateAdded * 1000);
        return file.getPath();
    }

    private String add(Uri uri, File file, String mime, long dateAdded) {
        String dir = file.getParentFile().getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(dir.hashCode()));
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, dir);
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.WIDTH, 8);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, 8);
        file.setLastModified(dateAdded * 1000);
        getContext().getContentResolver().insert(uri, values);
        return file.getPath();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put(MediaStore.MediaColumns._ID, rows.size() + 1);
        uris.add(uri);
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            if (uris.get(i).equals(uri) && (args == null || Arrays.asList(args).contains(rows.get(i).getAsString(MediaStore.MediaColumns.MIME_TYPE)))) {
                found.add(rows.get(i));
            }
        }
        // The loaders ask for DATE_ADDED DESC.
        found.sort((a, b) -> Long.compare(b.getAsLong(MediaStore.MediaColumns.DATE_ADDED), a.getAsLong(MediaStore.MediaColumns.DATE_ADDED)));
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                values[c] = row.get(projection[c]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /** Runs the main looper until the condition holds (loaders and file work run on other threads). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
