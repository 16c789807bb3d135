/*
 * Keeps the backup upload queue in a SQLite table with one row per path, a primary key, so a file
 * is queued at most once. Every method opens the database through db(), which builds the helper on
 * first use from DataManager's context. A file enters as waiting through insertFile,
 * getNextFileName picks the oldest waiting one, and setFileStatus or changeFileStatus move files
 * between the failed, waiting and sent states. Counts and lists are read by status, oldest first.
 */
package com.nhn.android.ncamera.common.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nhn.android.ncamera.model.datamanager.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup upload queue: one row per file with its status (0 failed, 1 waiting, 2 sent) and the
 * time of its last change, kept in a small SQLite table of the app. The ContentResolver arguments
 * are the callers' and not needed here.
 */
public final class SystemSettingsUtil {

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_SENT = 2;

    private static final String TABLE = "upload_queue";
    private static QueueDbHelper helper;

    private SystemSettingsUtil() {
    }

    private static final class QueueDbHelper extends SQLiteOpenHelper {
        QueueDbHelper(Context context) {
            super(context, "upload_queue.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (path TEXT PRIMARY KEY, time INTEGER, status INTEGER, mime TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so two threads can't each build a helper; the helper returns the same open
     * database on later calls.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new QueueDbHelper(DataManager.getInstance().getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Removes every file with the given status.
     */
    public static int resetFileStatus(ContentResolver cr, int status) {
        // Returns the number of rows deleted.
        return db().delete(TABLE, "status = ?", new String[] { String.valueOf(status) });
    }

    public static int setFileStatus(ContentResolver cr, String path, long time, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        values.put("time", time);
        // Returns 0 when the path is not queued; no row is inserted.
        return db().update(TABLE, values, "path = ?", new String[] { path });
    }

    public static int countFilesByStatus(ContentResolver cr, int status) {
        Cursor c = db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE status = ?", new String[] { String.valueOf(status) });
        try {
            // COUNT(*) always returns one row, so the 0 branch only covers a cursor that can't
            // move.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public static int getCount(ContentResolver cr, int status) {
        // getCount and getIntSetting are both aliases of countFilesByStatus.
        return countFilesByStatus(cr, status);
    }

    public static int getIntSetting(ContentResolver cr, int status) {
        return countFilesByStatus(cr, status);
    }

    /**
     * Moves every file of status from to status to; returns how many moved.
     */
    public static int changeFileStatus(ContentResolver cr, long time, int from, int to) {
        ContentValues values = new ContentValues();
        values.put("status", to);
        values.put("time", time);
        // Example: moving failed (0) to waiting (1) gives every moved row the same time, so their
        // order in getNextFileName falls back to rowid.
        return db().update(TABLE, values, "status = ?", new String[] { String.valueOf(from) });
    }

    public static int deleteFile(ContentResolver cr, String path) {
        // Returns 1 when the path was queued, else 0.
        return db().delete(TABLE, "path = ?", new String[] { path });
    }

    /**
     * The waiting file queued first, or null.
     */
    public static String getNextFileName(ContentResolver cr) {
        Cursor c = db().query(TABLE, new String[] { "path" }, "status = ?", new String[] { String.valueOf(STATUS_WAITING) },
                null, null, "time ASC, rowid ASC", "1");
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static boolean hasFileStatus(ContentResolver cr, String path, int status) {
        Cursor c = db().query(TABLE, new String[] { "path" }, "path = ? AND status = ?", new String[] { path, String.valueOf(status) },
                null, null, null);
        try {
            // True when the path has a row with that status.
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * Queues the file as waiting; a row already there for the path is replaced.
     */
    public static void insertFile(ContentResolver cr, String path, long time, String mimeType) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("time", time);
        values.put("status", STATUS_WAITING);
        values.put("mime", mimeType);
        // An existing row for the path has its status set back to waiting and its time and mime
        // replaced, even when it was already sent or failed.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The files of one status, oldest first.
     */
    public static List<String> listFiles(ContentResolver cr, int status) {
        List<String> files = new ArrayList<String>();
        Cursor c = db().query(TABLE, new String[] { "path" }, "status = ?", new String[] { String.valueOf(status) },
                null, null, "time ASC, rowid ASC");
        try {
            // An empty list when no file has the status.
            while (c.moveToNext()) {
                files.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return files;
    }
}
