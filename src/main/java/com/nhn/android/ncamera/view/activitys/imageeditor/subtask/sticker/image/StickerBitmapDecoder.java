/*
 * Wraps BitmapFactory.decodeFile with a null check on the path and uses the default decode
 * options, so the bitmap comes back at full size.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a sticker image file.
 */
public final class StickerBitmapDecoder {

    private StickerBitmapDecoder() {
    }

    /**
     * @return the bitmap of the file, or null for a null path or an unreadable file
     */
    public static Bitmap decode(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
