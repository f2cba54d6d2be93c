/*
 * Sends user feedback at once and queues any message that fails in a local SQLite table for retry.
 * sendFeedback tries FeedbackSender and inserts a row on failure. sendCachedFeedbacks reads every
 * row, resends each and deletes the rows that succeed. FeedbackDatabase is a lazily built
 * singleton on the application context; its operations log SQLite errors and swallow them.
 */
package com.duapps.screen.recorder.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.daldato.dxservice.core.FeedbackSender;
import com.briromex.base.concurrent.DelayedTaskHelper;
import com.briromex.base.log.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class FeedbackUtils {
    public static boolean sendFeedback(Context context, String app, String version, String msg) {
        Logger.info("FeedBackUtils", String.format(Locale.US, "app:%s|version:%s|message:%s", app, version, msg));
        // The result is true whether the message was sent or only queued.
        if (!FeedbackSender.send(context, app, version, msg, null)) {
            FeedbackDatabase.getInstance(context).insertRecord(app, version, msg);
        }
        return true;
    }

    public static void sendCachedFeedbacksAsync(Context context) {
        DelayedTaskHelper.post(new FeedbackSendTask(context));
    }

    static void sendCachedFeedbacks(Context context) {
        FeedbackDatabase db = FeedbackDatabase.getInstance(context);
        ArrayList<FeedbackRecord> records = db.queryRecords();
        // null means the database could not be opened; an empty list means nothing is queued.
        if (records == null || records.size() == 0) {
            return;
        }
        Logger.info("FeedBackUtils", "FeedBack record size:" + records.size());

        // A row whose send returns false stays queued; an exception stops the loop and leaves the
        // rest for the next flush.
        try {
            for (FeedbackRecord record : records) {
                if (FeedbackSender.send(context, record.appName, record.appVersion, record.message, null)) {
                    db.deleteRecord(record.recordId);
                }
            }
        } catch(Exception ignored) {
        }
    }

    static class FeedbackRecord {
        int recordId;
        String appName;
        String appVersion;
        String message;
    }

    static class FeedbackDatabase {
        private static volatile FeedbackDatabase instance = null;

        private FeedbackDbHelper helper;

        private FeedbackDatabase() {}

        public static FeedbackDatabase getInstance(Context context) {
            // Only the first call's application context is used; later calls ignore theirs.
            Context appContext = context.getApplicationContext();
            if (instance == null) {
                synchronized (FeedbackDatabase.class) {
                    if (instance == null) {
                        FeedbackDatabase created = new FeedbackDatabase();
                        // Database file "details" at version 1 holds the single table Easy.
                        created.helper = new FeedbackDbHelper(appContext, "details", null, 1);
                        instance = created;
                    }
                }
            }
            return instance;
        }

        public void insertRecord(String appName, String appVersion, String message) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                if (db != null) {
                    String sql = "INSERT INTO Easy (app_name,app_version,message) values (?,?,?)";
                    db.execSQL(sql, new Object[]{appName, appVersion, message});
                }
            } catch (SQLiteException e) {
                Logger.errorWithCause("FeedBackUtils", "SQLiteDiskIOException:", e);
            }
        }

        /**
         * Columns are read by position in CREATE order: _id, app_name, app_version, message. After
         * a read error it returns the rows gathered so far, or null if opening failed; the cursor
         * is always closed.
         */
        public ArrayList<FeedbackRecord> queryRecords() {
            Cursor cursor = null;
            ArrayList<FeedbackRecord> records = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                if (db == null) {
                    return null;
                }
                records = new ArrayList<FeedbackRecord>();
                cursor = db.query("Easy", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    FeedbackRecord record = new FeedbackRecord();
                    record.recordId = cursor.getInt(0);
                    record.appName = cursor.getString(1);
                    record.appVersion = cursor.getString(2);
                    record.message = cursor.getString(3);
                    records.add(record);
                }
                return records;
            } catch (SQLiteException e) {
                Logger.errorWithCause("FeedBackUtils", "SQLiteDiskIOException:", e);
                return records;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        public void deleteRecord(int recordId) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                if (db != null) {
                    // Deletes by primary key, so an id that is already gone changes nothing.
                    db.delete("Easy", "_id = ?", new String[]{String.valueOf(recordId)});
                }
            } catch (SQLiteException e) {
                Logger.errorWithCause("FeedBackUtils", "SQLiteDiskIOException:", e);
            }
        }

        static class FeedbackDbHelper extends SQLiteOpenHelper {
            private FeedbackDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
                super(context, name, factory, version);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // onCreate runs only for a new database file, and onUpgrade does nothing, so a
                // higher version number leaves an existing table as it is.
                db.execSQL("DROP TABLE IF EXISTS Easy;");
                String sql = "CREATE TABLE IF NOT EXISTS Easy (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_name TEXT, app_version TEXT, message TEXT )";
                db.execSQL(sql);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }
    }
}
