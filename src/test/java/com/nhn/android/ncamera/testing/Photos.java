/*
 * Helpers for Robolectric tests. write creates a small solid-colour JPEG with a GPS latitude in
 * the camera folder under DCIM, and can register it with the media store. await runs the main
 * looper while it polls a condition. Tests use write for the files that transactions and
 * activities read, and await wherever work finishes on other threads but delivers its results
 * through the main looper.
 */
package com.nhn.android.ncamera.testing;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Test photos in the gallery folder, and waiting for background work. */
public final class Photos {

    private Photos() {
    }

    /** A 120x80 JPEG with a GPS position in DCIM/NaverCamera, listed in the gallery when taken > 0. */
    public static File write(Context context, String name, long taken) throws IOException {
        return write(context, name, taken, Color.rgb(200, 120, 40));
    }

    /** As write(context, name, taken), in the given colour. */
    public static File write(Context context, String name, long taken, int color) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/NaverCamera");
        // The mkdirs result is ignored; it returns false when an earlier call already made the
        // folder.
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bm = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // EXIF is added after compression, because ExifInterface rewrites a file that must already
        // be a JPEG.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "37/1,30/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.saveAttributes();
        // taken is only stored as DATE_TAKEN. Zero or a negative value leaves the file on disk but
        // out of the media store, so gallery queries will not find it.
        if (taken > 0) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, file.getPath());
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            v.put(MediaStore.Images.Media.DATE_TAKEN, taken);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // A null Uri means no row was inserted; throwing here fails the test at once rather
            // than later at an empty query.
            if (uri == null) {
                throw new IOException("not inserted: " + file);
            }
        }
        return file;
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 10000);
    }

    /** As await(condition), giving up after about millis. */
    public static void await(Callable<Boolean> condition, int millis) throws Exception {
        // It makes millis / 10 rounds with a 10 ms sleep each, so the default of 10000 gives 1000
        // tries, about ten seconds plus the time spent in the looper and the condition.
        for (int i = 0; i < millis / 10; i++) {
            // Runs everything posted to the main looper so far before each check, so callbacks
            // posted from background threads reach their handlers.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
