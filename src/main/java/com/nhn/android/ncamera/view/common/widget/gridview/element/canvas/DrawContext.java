/*
 * Bundles the canvas and paint that shapes draw with. It is either an offscreen canvas over a
 * bitmap with a uniform scale, or an existing canvas with no bitmap. The paint starts as an
 * anti-aliased stroke and is shared by every shape drawn with this context, so each shape sets the
 * style it needs.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.nhn.android.ncamera.common.log.Logger;
import com.nhn.android.ncamera.view.common.widget.gridview.element.GridElement;

/**
 * 실제 그리기에 사용되는 객체들
 */
public class DrawContext implements GridElement {

    private static final String TAG = DrawContext.class.getSimpleName();
    public final Canvas canvas;
    public final Paint paint;
    public final Bitmap bitmap;

    public DrawContext(final Bitmap b, final float scale) {
        final Canvas canvas = new Canvas(b);
        final Paint paint = new Paint();
        this.canvas = canvas;
        this.paint = paint;
        this.bitmap = b;
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);

        final Matrix matrix = new Matrix();
        // With scale 0.5, a vertex at (200, 100) lands on bitmap pixel (100, 50).
        matrix.postScale(scale, scale);
        canvas.setMatrix(matrix);

        Logger.log(TAG, "frame Buffer size = " + b.getWidth() + ", " + b.getHeight() + ", scale = " + scale);
    }

    public DrawContext(final Canvas canvas) {
        final Paint paint = new Paint();
        this.canvas = canvas;
        this.paint = paint;
        this.bitmap = null;
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }
}
