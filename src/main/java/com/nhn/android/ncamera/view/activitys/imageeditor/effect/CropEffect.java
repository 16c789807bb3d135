/*
 * Maps the stored crop region from the bounds it was made on onto whatever rect it is given,
 * scaling each axis separately.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.effect;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 자르기: the crop region {left, top, right, bottom} taken in the space of the bitmap bounds it was
 * made on, so it can be replayed on a bitmap of any resolution.
 */
public final class CropEffect implements ImageEffect {

    private static final long serialVersionUID = 1L;

    /** bitmap bounds when the crop was made */
    private final float[] dstPivot;

    /** crop region in the same space */
    private final float[] srcPivot;

    public CropEffect(float[] dstPivot, float[] srcPivot) {
        // The copies keep later changes to the caller's arrays from altering the stored crop.
        this.dstPivot = dstPivot.clone();
        this.srcPivot = srcPivot.clone();
    }

    @Override
    public void apply(Matrix matrix, RectF rect) {
        float dstWidth = dstPivot[2] - dstPivot[0];
        float dstHeight = dstPivot[3] - dstPivot[1];
        // A null rect or empty stored bounds leaves the rect unchanged, which also avoids dividing
        // by zero.
        if (rect == null || dstWidth == 0 || dstHeight == 0) {
            return;
        }
        float sx = rect.width() / dstWidth;
        float sy = rect.height() / dstHeight;
        // Example: stored bounds 1000 wide on a rect 500 wide give sx 0.5, so a crop left of 200
        // lands at rect.left plus 100.
        float left = rect.left + (srcPivot[0] - dstPivot[0]) * sx;
        float top = rect.top + (srcPivot[1] - dstPivot[1]) * sy;
        float right = rect.left + (srcPivot[2] - dstPivot[0]) * sx;
        float bottom = rect.top + (srcPivot[3] - dstPivot[1]) * sy;
        rect.set(left, top, right, bottom);
    }
}
