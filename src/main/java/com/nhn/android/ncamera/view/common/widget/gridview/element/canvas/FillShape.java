/*
 * Draws a shape either as its texture clipped to the outline or as a solid color fill.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

public class FillShape extends Shape {

    /**
     * Locks the shape, as Shape's synchronized matrix methods do, so those cannot run during a
     * draw.
     */
    public synchronized void draw(final DrawContext context) {
        final Canvas canvas = context.canvas;
        final Paint paint = context.paint;

        canvas.save();
        paint.setAlpha(this.alpha);

        // 이미지 색칠
        if (this.region != null) {
            final BitmapTexture textuer = (BitmapTexture) this.region.texture;
            canvas.clipPath(this.path);
            // The matrix from setRegion places the texture in a rect at (0,0), so the canvas first
            // moves to the shape's bounds.
            canvas.translate(this.bounds.left, this.bounds.top);
            canvas.drawBitmap(textuer.getBitmap(), this.matrix, paint);
        } else {
            // color 색칠
            paint.setColor(this.color);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(this.path, paint);
        }
        canvas.restore();
    }
}
