/*
 * An LruCache whose size is counted in bytes rather than entries: sizeOf reports each bitmap's
 * byte count, so the constructor's limit is a byte total.
 */
package com.nhn.android.ncamera.view.activitys.album.data;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The album grid's thumbnails by file path, limited to a number of bytes; the least recently used
 * ones go first.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    public BitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
