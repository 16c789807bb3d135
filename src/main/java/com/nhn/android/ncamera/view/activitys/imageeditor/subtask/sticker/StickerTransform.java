/*
 * Keeps a matrix as its nine values so it survives Java serialization. Each read builds a fresh
 * Matrix, so callers may change the returned matrix freely.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker;

import android.graphics.Matrix;

import java.io.Serializable;

/**
 * The display matrix a sticker was placed under; kept with the StampItem so the sticker can be
 * mapped back to the picture when the display changes or when saving.
 */
public final class StickerTransform implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the 9 matrix values, since Matrix itself is not Serializable */
    private final float[] values = new float[9];

    public StickerTransform(Matrix matrix) {
        (matrix != null ? matrix : new Matrix()).getValues(values);
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(values);
        return matrix;
    }

    public Matrix toMatrix() {
        return getMatrix();
    }
}
