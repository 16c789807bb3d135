/*
 * Caches bitmaps in a least-recently-used cache whose limit counts bytes, so maxSize is a byte
 * budget rather than an entry count.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.filter;

import android.graphics.Bitmap;

final class BitmapLruCache extends android.support.v4.util.LruCache<Object, Object> {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    // size of a cached bitmap in bytes
    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap)value;
        // Null or recycled bitmaps count as zero, so they take none of the byte budget.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        return 4 * (bitmap.getWidth() * bitmap.getHeight());
    }
}
