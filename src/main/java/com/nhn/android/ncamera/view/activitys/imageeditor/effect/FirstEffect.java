/*
 * Appends a 90 degree turn to the matrix after all earlier steps and leaves the rect untouched.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.effect;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 시계 방향 90도 회전
 */
public final class FirstEffect implements ImageEffect {

    private static final long serialVersionUID = 1L;

    @Override
    public void apply(Matrix matrix, RectF rect) {
        matrix.postRotate(90);
    }
}
