package com.nhn.android.ncamera.view.activitys.imageeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that paints its own background clipped to imageBounds and, when cropRect is
 * non-empty, clips the image to cropRect.
 */
public class CropableImageView extends ImageView {

    /**
     * The cropping rectangle
     */
    RectF cropRect;

    /**
     * The bounding rectangle of the image within this ImageView.
     */
    RectF imageBounds;

    Drawable background;
    Rect scratchRect = new Rect();

    public CropableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getBackground();
        if (null != d) {
            // If we have a background, clip it tightly to image boundaries.
            int restoreCount = canvas.getSaveCount();
            canvas.save();
            if (null != imageBounds && !imageBounds.isEmpty()) {
                canvas.clipRect(imageBounds, Region.Op.INTERSECT);
                // Rounding to whole pixels keeps the drawable bounds aligned, e.g. 10.4..99.6
                // becomes 10..100.
                imageBounds.round(scratchRect);
                d.setBounds(scratchRect);
            }
            d.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        // A null or empty cropRect leaves the image unclipped; these clips stay in force for
        // super.onDraw.
        if (null != cropRect && !cropRect.isEmpty()) {
            // also clip the canvas to the entire view
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.clipRect(cropRect, Region.Op.INTERSECT);
        }

        // Draw the image itself
        super.onDraw(canvas);
    };

    /**
     * Sets the cropping rectangle to the given value.
     * 要进行裁剪的范围
     *
     * @param rect
     */
    public final void setCropRect(RectF rect) {
        // The rectangle is kept by reference, and no redraw is requested here, so the new crop
        // shows only on the next invalidate.
        cropRect = rect;
    }

    /**
     * The imageBounds specify the portion of the ImageView where the image is actually displayed
     *
     * @param imageBounds
     */
    public final void setImageBounds(RectF imageBounds) {
        this.imageBounds = imageBounds;
        invalidate(); // ensure that we get drawn after this
    }

    /**
     * We draw our own background, clipped to imageBounds.
     */
    @Override
    public Drawable getBackground() {
        return background;
    }

    @Override
    public void setBackgroundColor(int c) {
        // Transparent clears the background, so nothing at all is painted behind the image.
        if (c == Color.TRANSPARENT) {
            background = null;
        } else {
            background = new ColorDrawable(c);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        background = d;
    }

}
