/*
 * Appends a mirror across the vertical axis by negating x after earlier steps; the rect is
 * untouched.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.effect;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 좌우 대칭
 */
public final class FlipHorizontalTask implements ImageEffect {

    private static final long serialVersionUID = 1L;

    @Override
    public void apply(Matrix matrix, RectF rect) {
        matrix.postScale(-1, 1);
    }
}
