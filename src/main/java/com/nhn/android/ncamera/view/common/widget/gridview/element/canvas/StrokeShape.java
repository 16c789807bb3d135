/*
 * Draws only a shape's outline, in its color (white unless changed) and with a set line width.
 */
package com.nhn.android.ncamera.view.common.widget.gridview.element.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class StrokeShape extends FillShape {

    private float strokeWidth = 0;

    public StrokeShape() {
        this.setColor(0xFFFFFFFF);
    }

    public final void setStrokeWidth(final float width) {

        this.strokeWidth = width;
    }

    @Override
    public final void draw(final DrawContext context) {
        final Canvas canvas = context.canvas;
        final Paint paint = context.paint;
        paint.setColor(this.color);
        paint.setStrokeWidth(this.strokeWidth);
        // The paint is shared, and a fill may have left it in FILL style, so the style is set on
        // every draw.
        paint.setStyle(Paint.Style.STROKE);
        canvas.save();
        canvas.drawPath(this.path, paint);
        canvas.restore();
    }
}
