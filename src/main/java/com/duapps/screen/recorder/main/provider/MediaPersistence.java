/*
 * Stores and removes video rows in a local SQLite table through one lazily created
 * SQLiteOpenHelper. insert and delete wrap a single item in a list and pass it to insertAll and
 * deleteAll. Those two methods run every statement inside one transaction and close the database
 * before returning. All public methods are static synchronized on the class, so the shared helper
 * is never used by two of them at once.
 */
package com.duapps.screen.recorder.main.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.duapps.gifmaker.GIFMakerApp;
import com.briromex.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class MediaPersistence {
    /**
     * Created on first use by getDbHelper. It is only reached from synchronized methods, which
     * serializes its creation.
     */
    private static MediaDbHelper mediaDbHelper;
    private static final String[] FULL_PROJECTION = {"_id",
            "path",
            "createTime",
            "duration",
            "watermark"};

    private static class MediaDbHelper extends SQLiteOpenHelper {
        MediaDbHelper(Context context) {
            // The file is video.db at schema version 2. A change to the schema needs a higher
            // version here and a matching branch in onUpgrade.
            super(context, "video.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A fresh install creates the watermark column directly, so onUpgrade never runs on
            // it.
            String query = "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT,createTime TEXT,duration INTEGER,watermark INTEGER)";
            db.execSQL(query);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The switch is on the target version. Moving to version 2 adds the watermark column
            // that version 1 lacked.
            switch (newVersion) {
                case 2:
                    String query = "alter table video add watermark INTEGER";
                    db.execSQL(query);
                    break;
            }
        }
    }

    private static MediaDbHelper getDbHelper() {
        if (mediaDbHelper == null) {
            mediaDbHelper = new MediaDbHelper(GIFMakerApp.getInstance());
        }
        return mediaDbHelper;
    }

    /**
     * Single-row form of insertAll. It returns the new row id, or -1.
     */
    public synchronized static long insert(MediaInfo info) {
        List<MediaInfo> infos = new ArrayList<MediaInfo>();
        infos.add(info);
        return insertAll(infos);
    }

    public synchronized static long insertAll(List<MediaInfo> infos) {
        long ret = -1;
        SQLiteDatabase wd = MediaPersistence.getDbHelper().getWritableDatabase();
        try {
            try {
                wd.beginTransaction();
                // The statement has five placeholders for the five columns. Index 1 (_id) is never
                // bound, so it stays null and AUTOINCREMENT assigns the id.
                String sql = "INSERT INTO video VALUES(?,?,?,?,?)";
                SQLiteStatement statement = wd.compileStatement(sql);
                try {
                    for (MediaInfo info : infos) {
                        // Clearing the bindings first keeps _id null on every row. It also stops
                        // values from the previous item carrying over.
                        statement.clearBindings();
                        statement.bindString(2, info.getLocalPath());
                        // The date is bound as a long into the createTime column, which is
                        // declared TEXT. SQLite's text affinity stores the number as text.
                        statement.bindLong(3, info.getDate());
                        statement.bindLong(4, info.getDurationMs());
                        statement.bindLong(5, info.hasWatermark() ? 1 : 0);
                        // ret ends as the row id of the last insert. It is -1 for an empty list or
                        // a corrupt database.
                        ret = statement.executeInsert();
                    }
                } finally {
                    statement.close();
                }
                // The transaction is marked successful only after every row is inserted. Otherwise
                // endTransaction rolls the whole batch back.
                wd.setTransactionSuccessful();
            } catch (SQLiteDatabaseCorruptException e) {
                ret = -1;
                Logger.info("MediaPersistence", "save data error e=" + e.getMessage());
            }
        } finally {
            // endTransaction commits or rolls back. The database is then closed after every call,
            // and the helper reopens it on the next getWritableDatabase. Errors from close are
            // ignored.
            wd.endTransaction();
            try {
                wd.close();
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Single-path form of deleteAll.
     */
    public synchronized static long delete(String path) {
        ArrayList<String> mediaStoreIds = new ArrayList<String>();
        mediaStoreIds.add(path);
        return deleteAll(mediaStoreIds);
    }

    /**
     * The list holds paths. ret is the row count deleted for the last path only, not a total, and
     * -1 for an empty list or a corrupt database.
     */
    public synchronized static long deleteAll(ArrayList<String> mediaStoreIds) {
        long ret = -1;
        SQLiteDatabase rd = MediaPersistence.getDbHelper().getWritableDatabase();
        try {
            try {
                rd.beginTransaction();
                // Every row whose path matches is removed, so duplicate paths are all deleted
                // together.
                String sql = "DELETE FROM video where path=?";
                SQLiteStatement statement = rd.compileStatement(sql);
                try {
                    for (String id : mediaStoreIds) {
                        statement.clearBindings();
                        statement.bindString(1, id);
                        ret = statement.executeUpdateDelete();
                    }
                } finally {
                    statement.close();
                }
                rd.setTransactionSuccessful();
            } catch (SQLiteDatabaseCorruptException e) {
                ret = -1;
                Logger.info("MediaPersistence", "save data error e=" + e.getMessage());
            }
        } finally {
            rd.endTransaction();
            try {
                rd.close();
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
