/*
 * Holds the rotation state and cached geometry that the rotating views share. setRotationQuarter
 * stores a quarter turn, derives the degrees and swaps the layout size on odd changes.
 * onSizeChanged caches the padding and content size, which subclasses read when drawing about the
 * content centre. parseColor and dpToPx convert colour strings and dp values for subclasses.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.rotation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RotationView extends ImageView {
    protected final float density = this.getContext().getResources().getDisplayMetrics().density;
    /**
     * The size requested through setLayoutParams, -2 (WRAP_CONTENT) until then; setText lets
     * explicit values override the measured sizes.
     */
    protected int paramWidth;
    protected int paramHeight;
    protected int lastRotation;
    protected long lastUpdateTime;
    /**
     * Always the quarter times 90; subclasses rotate the canvas by its negative.
     */
    protected int rotationDegrees;
    protected int rotationQuarter;
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;
    /**
     * Zero until the first onSizeChanged.
     */
    protected int contentWidth;
    protected int contentHeight;
    protected int layoutWidth;
    protected int layoutHeight;

    public RotationView(Context context) {
        super(context);
        this.lastUpdateTime = System.currentTimeMillis();
        this.rotationDegrees = 0;
        this.rotationQuarter = 0;
        this.paramWidth = -2;
        this.paramHeight = -2;
    }

    public RotationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.lastUpdateTime = System.currentTimeMillis();
        this.rotationDegrees = 0;
        this.rotationQuarter = 0;
        this.paramWidth = -2;
        this.paramHeight = -2;
    }

    public RotationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.lastUpdateTime = System.currentTimeMillis();
        this.rotationDegrees = 0;
        this.rotationQuarter = 0;
        this.paramWidth = -2;
        this.paramHeight = -2;
    }

    public void setRotationQuarter(int quarter) {
        int difference = Math.abs(this.rotationQuarter - quarter);
        this.lastRotation = quarter;
        // Going from quarter 0 to 1 turns a 100 by 40 layout into 40 by 100, while going from 0 to
        // 2 sets the same size again.
        if(this.rotationQuarter != quarter) {
            // An odd number of quarter turns swaps width and height
            if(difference % 2 == 1) {
                this.setLayoutSize(this.layoutHeight, this.layoutWidth);
            } else {
                this.setLayoutSize(this.layoutWidth, this.layoutHeight);
            }

            this.rotationQuarter = quarter;
            this.rotationDegrees = quarter * 90;
        }

    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Because the requested size is recorded here, setLayoutSize calls the super method, which
        // keeps these fields from being overwritten by computed sizes.
        super.setLayoutParams(params);
        this.paramWidth = params.width;
        this.paramHeight = params.height;
    }

    public final void setLayoutSize(int width, int height) {
        ViewGroup.LayoutParams params = this.getLayoutParams();
        // Without layout params nothing changes, including layoutWidth and layoutHeight.
        if(params != null) {
            params.width = width;
            params.height = height;
            this.layoutHeight = height;
            this.layoutWidth = width;
            super.setLayoutParams(params);
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.paddingLeft = this.getPaddingLeft();
        this.paddingTop = this.getPaddingTop();
        this.paddingRight = this.getPaddingRight();
        this.paddingBottom = this.getPaddingBottom();
        this.contentWidth = this.getWidth() - this.paddingLeft - this.paddingRight;
        this.contentHeight = this.getHeight() - this.paddingTop - this.paddingBottom;
        // The actual size replaces any size stored by setLayoutSize.
        this.layoutWidth = width;
        this.layoutHeight = height;
    }

    protected static int parseColor(String value) {
        int color = 0;
        value.toUpperCase();
        // Only strings that start with '#' are read; other strings give 0, and an empty string
        // throws at charAt.
        if(value.charAt(0) == 35) {
            String hex = value.substring(1).toUpperCase();
            int length = hex.length();

            // Reads at most eight hex digits and returns the value so far at the first other
            // character; "#FF00FF00" gives 0xFF00FF00, while "#F0F" gives 0xF0F with zero alpha
            // bits.
            for(int index = 0; index < length && index < 8; ++index) {
                int digit = hex.charAt(index);
                if(digit >= 48 && digit <= 57) {
                    digit -= 48;
                } else {
                    if(digit < 65 || digit > 70) {
                        return color;
                    }

                    digit = digit + 10 - 65;
                }

                if(index > 0) {
                    color <<= 4;
                }

                color += digit;
            }
        }

        return color;
    }

    protected final int dpToPx(float dp) {
        // Rounds half up for non-negative values, so 10 dp at density 2.75 gives 28 px.
        return (int)(this.density * dp + 0.5F);
    }
}
