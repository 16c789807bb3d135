package com.nhn.android.ncamera.stubs.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Stand-in for the device's media provider (authority "media", the MediaStore) under Robolectric,
 * which has none: the images and video tables of content://media/VOLUME/{images,video}/media[/ID] in
 * an in-memory SQLite database. Like the platform, an insert fills in the name, title, album (bucket)
 * and file dates from the file's path when they are not given; a row's Uri opens its file (_data).
 * Thumbnail tables are empty.
 * Tests call {@link #install()}.
 */
public final class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
            + " _display_name TEXT, title TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT, latitude REAL, longitude REAL,"
            + " orientation INTEGER DEFAULT 0, width INTEGER, height INTEGER, description TEXT,"
            + " duration INTEGER, resolution TEXT";

    private SQLiteOpenHelper helper;

    /** Registers a fresh provider for the "media" authority and returns it. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (" + COLUMNS + ")");
                db.execSQL("CREATE TABLE video (" + COLUMNS + ")");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table of a media uri, or null for the thumbnail and other tables. */
    private static String table(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() >= 3 && "media".equals(seg.get(2)) && ("images".equals(seg.get(1)) || "video".equals(seg.get(1)))) {
            return seg.get(1);
        }
        return null;
    }

    private static long itemId(Uri uri) {
        List<String> seg = uri.getPathSegments();
        return seg.size() >= 4 ? Long.parseLong(seg.get(3)) : -1;
    }

    private static String where(Uri uri, String selection) {
        if (itemId(uri) < 0) {
            return selection;
        }
        String byId = "_id = " + itemId(uri);
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = table(uri);
        if (table == null) {
            // Every path other than the images and video media tables gives an empty cursor here,
            // including the audio, files and thumbnail tables, which the platform's media provider
            // serves with rows.
            return new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
        }
        Cursor c = helper.getReadableDatabase().query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table == null || itemId(uri) >= 0) {
            return null;
        }
        ContentValues v = new ContentValues(values);
        String path = v.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            String name = file.getName();
            putIfAbsent(v, MediaStore.MediaColumns.DISPLAY_NAME, name);
            putIfAbsent(v, MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            File dir = file.getParentFile();
            if (dir != null) {
                putIfAbsent(v, "bucket_display_name", dir.getName());
                putIfAbsent(v, "bucket_id", String.valueOf(dir.getPath().toLowerCase().hashCode()));
            }
            if (!v.containsKey(MediaStore.MediaColumns.SIZE)) {
                v.put(MediaStore.MediaColumns.SIZE, file.length());
            }
            if (!v.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
                v.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            }
        }
        if (!v.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        long id = helper.getWritableDatabase().insert(table, null, v);
        if (id < 0) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    private static void putIfAbsent(ContentValues v, String key, String value) {
        if (!v.containsKey(key)) {
            v.put(key, value);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        // Only the rows are removed here, and each row's _data file stays on disk; the platform's
        // media provider also deletes the file of each image or video row it deletes.
        int n = helper.getWritableDatabase().delete(table, where(uri, selection), selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table == null) {
            return 0;
        }
        int n = helper.getWritableDatabase().update(table, values, where(uri, selection), selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    /** Opens the file of an images or video row (its _data), as the device's provider does. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return openFileHelper(uri, mode);
    }

    @Override
    public String getType(Uri uri) {
        String table = table(uri);
        if (table == null) {
            return null;
        }
        // For a single row this stub answers vnd.android.cursor.item/image or
        // vnd.android.cursor.item/video, while the platform's provider returns that row's own
        // mime_type. For a whole table both give vnd.android.cursor.dir/image or
        // vnd.android.cursor.dir/video.
        return (itemId(uri) < 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + ("images".equals(table) ? "image" : "video");
    }
}
