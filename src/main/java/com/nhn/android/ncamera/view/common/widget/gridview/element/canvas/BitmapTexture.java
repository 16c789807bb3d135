/*
 * Wraps an Android Bitmap as a Surface. The bitmap is either decoded from a drawable resource
 * through the grid view's context or taken as given. Width and height are cached when the bitmap
 * is set and reported by getBounds. unload recycles the bitmap and zeroes that size, after which
 * getBitmap returns null and getBounds an empty rect. load does nothing, since the bitmap is
 * already in memory from construction.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element.canvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.common.widget.gridview.GridViewInfo;
import com.nhn.android.ncamera.view.common.widget.gridview.element.Surface;

public class BitmapTexture implements Surface<Bitmap> {

    private static final String TAG = BitmapTexture.class.getSimpleName();
    private int width = 0;
    private int height = 0;
    private Bitmap bitmap = null;
    private GridViewInfo<DrawContext> gridInfo;

    public BitmapTexture(final GridViewInfo<DrawContext> gridInfo, final int id) {

        if (gridInfo == null)
            throw new IllegalArgumentException("CNTexture(GridViewInfo gridInfo, Bitmap image) : argument is null");

        this.gridInfo = gridInfo;

        // BitmapFactory returns null when the resource cannot be decoded, and that null becomes an
        // exception here.
        final Bitmap bitmap = BitmapFactory.decodeResource(this.gridInfo.getContext().getResources(), id);

        if (bitmap == null)
            throw new IllegalArgumentException("a drawable resource load fail");

        this.setBitmap(bitmap);
    }

    public BitmapTexture(final GridViewInfo<DrawContext> gridInfo, final Bitmap image) {
        if (image == null)
            throw new IllegalArgumentException("CNTexture(GridViewInfo gridInfo, Bitmap image) : argument is null");

        this.gridInfo = gridInfo;
        this.setBitmap(image);
    }

    private void setBitmap(final Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
    }

    @Override
    public final void load() {
    }

    @Override
    public final void unload() {
        // A second unload finds the bitmap null and only zeroes the size again.
        if (this.bitmap != null) {
            Logger.log(TAG, "dispose mTexture recycle()");
            this.bitmap.recycle();
            this.bitmap = null;
        }

        this.width = 0;
        this.height = 0;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public final Rect getBounds() {
        return new Rect(0, 0, this.width, this.height);
    }

    @Override
    public String toString() {
        return String.format("texture width = %d, height = %d", this.width, this.height);
    }
}
