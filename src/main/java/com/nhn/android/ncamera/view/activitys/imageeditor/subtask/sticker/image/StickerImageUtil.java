/*
 * Puts a bitmap on an ImageView or takes it off, and does nothing for a null view.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets and releases the bitmaps of stamp views. The bitmaps are shared through the stamp cache,
 * so releasing a view only drops its drawable and never recycles the bitmap.
 */
public final class StickerImageUtil {

    private StickerImageUtil() {
    }

    public static void setBitmap(Bitmap bitmap, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A recycled bitmap cannot be drawn, so it is treated like a missing one and the view is
        // cleared instead.
        if (bitmap == null || bitmap.isRecycled()) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void releaseBitmap(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }
}
