/*
 * Draws a drawable rotated by the view's quarter turn and measures the view so the rotated image
 * fits. Measurement swaps the drawable's width and height for quarters 1 and 3, adds padding, and
 * never goes below the background's minimum size. Drawing centres the image on the content area
 * and rotates it about that centre. Disabling the view dims the drawable.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.rotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RotationImageView extends RotationView {
    protected Drawable drawable = null;
    protected Rect bounds = new Rect();

    public RotationImageView(Context context) {
        super(context);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawable = this.getDrawable();
    }

    public RotationImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.drawable = this.getDrawable();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Fetched again, because setImageDrawable may have replaced the drawable since
        // construction.
        this.drawable = this.getDrawable();
        if(this.drawable != null) {
            if(enabled) {
                this.drawable.setAlpha(255);
            } else {
                // An alpha of 136 out of 255 leaves the disabled image about 53 percent opaque.
                this.drawable.setAlpha(136);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.measureHeight(heightMeasureSpec));
    }

    protected int measureWidth(int measureSpec) {
        int width;
        switch(MeasureSpec.getMode(measureSpec)) {
            // AT_MOST and UNSPECIFIED both use the content's minimum width and ignore the size in
            // the spec.
            case -2147483648:
            case 0:
                width = this.getMinWidth();
                break;
            case 1073741824:
                width = MeasureSpec.getSize(measureSpec);
                // An EXACTLY spec of 0 falls back to the minimum width.
                if(width == 0) {
                    width = this.getMinWidth();
                }
                break;
            default:
                width = measureSpec;
        }

        return width;
    }

    protected final int getMinWidth() {
        Drawable image = this.getDrawable();
        Drawable background = this.getBackground();
        int width = 0;
        if(image != null) {
            // Quarters 1 and 3 lie on their side, so the image height plus top and bottom padding
            // becomes the width; for a 40 by 20 image with padding 4, quarter 1 gives a width of
            // 28.
            if(this.rotationQuarter != 0 && this.rotationQuarter != 2) {
                width = image.getMinimumHeight() + this.getPaddingTop() + this.getPaddingBottom();
            } else {
                width = image.getMinimumWidth() + this.getPaddingLeft() + this.getPaddingRight();
            }
        }

        // The background's minimum width acts as a floor and is not added to the image size.
        if(background != null && background.getMinimumWidth() > width) {
            width = background.getMinimumWidth();
        }

        return width;
    }

    protected int measureHeight(int measureSpec) {
        int height;
        switch(MeasureSpec.getMode(measureSpec)) {
            case -2147483648:
            case 0:
                height = this.getMinHeight();
                break;
            case 1073741824:
                height = MeasureSpec.getSize(measureSpec);
                if(height == 0) {
                    height = this.getMinHeight();
                }
                break;
            default:
                height = measureSpec;
        }

        return height;
    }

    protected final int getMinHeight() {
        int height = 0;
        Drawable image = this.getDrawable();
        Drawable background = this.getBackground();
        if(image != null) {
            if(this.rotationQuarter != 0 && this.rotationQuarter != 2) {
                height = image.getMinimumWidth() + this.getPaddingLeft() + this.getPaddingRight();
            } else {
                height = image.getMinimumHeight() + this.getPaddingTop() + this.getPaddingBottom();
            }
        }

        if(background != null && background.getMinimumHeight() > height) {
            height = background.getMinimumHeight();
        }

        return height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable image = this.getDrawable();
        if(image != null) {
            Rect imageBounds = new Rect();
            // getBounds supplies the rectangle set on the drawable, replacing the new Rect.
            imageBounds = image.getBounds();
            int width = imageBounds.right - imageBounds.left;
            int height = imageBounds.bottom - imageBounds.top;
            canvas.save();
            canvas.translate((float)(this.paddingLeft + this.contentWidth / 2), (float)(this.paddingTop + this.contentHeight / 2));
            canvas.rotate((float)(-this.rotationDegrees));
            // Shifts by half the image size so the image centre sits on the pivot; with a 100 by
            // 60 content area and a 40 by 20 image, the image spans -20 to 20 and -10 to 10 around
            // the point 50, 30.
            canvas.translate((float)(-width / 2), (float)(-height / 2));
            image.draw(canvas);
            canvas.restore();
        }
    }
}
