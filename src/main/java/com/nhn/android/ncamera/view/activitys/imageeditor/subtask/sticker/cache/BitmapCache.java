/*
 * Wraps an LruCache whose sizeOf counts bitmap bytes, so memoryCacheSize acts as a byte budget.
 * Null keys and null bitmaps are never passed to the LruCache: get returns null and put ignores
 * them.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * A memory cache of bitmaps by key, bounded by the bytes of the bitmaps it holds; the least
 * recently used go first.
 */
public class BitmapCache {

    private final LruCache<String, Bitmap> memoryCache;

    public BitmapCache(Context context, CacheConfig config) {
        // Clamping to at least 1 keeps a zero or negative config value from reaching LruCache,
        // which rejects a maximum below 1.
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, config.memoryCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap get(String key) {
        return key == null ? null : memoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
