/*
 * Checks the two storage behaviours of the bitmap cache singleton for one path key. Kind 5 is kept
 * in memory and also written as a file under basePath, so it can be read back after its memory
 * copy is recycled or its kind is removed. Kind 2 lives only in memory. Each step relies on what
 * the previous put, remove or clear left in the shared singleton.
 */
package com.nhn.android.ncamera.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCacheTest {

    @Test
    public void filteredKindsOutliveTheirMemoryCopyUntilCleared() {
        BitmapCache cache = BitmapCache.getInstance();
        String key = "/sdcard/DCIM/a_40.jpg";
        Bitmap thumb = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        Bitmap view = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.put(thumb, key, 5);
        cache.put(view, key, 2);
        assertSame(thumb, cache.get(key, 5));
        assertTrue(new File(BitmapCache.basePath + "/filter_mini_kind_image/a_40.jpg").isFile());

        // a recycled or dropped thumbnail is read back from its file
        thumb.recycle();
        Bitmap reread = cache.get(key, 5);
        assertEquals(8, reread.getWidth());
        // Removing kind 5 drops only what is held in memory, so the next get must fall back to the
        // file written by the earlier put.
        BitmapCache.remove(5);
        assertNotNull(cache.get(key, 5));
        assertSame(view, BitmapCache.getCachedBitmap(key, 2));

        // kind 2 lives in memory only; removing the key drops it
        BitmapCache.remove(key);
        assertNull(cache.get(key, 2));
        cache.clear();
        assertNull(cache.get(key, 5));
    }
}
