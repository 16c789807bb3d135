/*
 * Adds a rotated background to the rotating text view. When a background exists, onDraw turns it
 * by the current rotation about the content centre and then lets the parent draw the image and
 * text; without a background, only the parent draws.
 */
package com.nhn.android.ncamera.view.activitys.camera.widget.rotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RotationButton extends RotationTextView {
    public RotationButton(Context context) {
        super(context);
    }

    public RotationButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public RotationButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable background = this.getBackground();
        if(background == null) {
            super.onDraw(canvas);
        } else {
            canvas.save();
            // Moves the origin to the centre of the padded content area, which is the pivot for
            // the rotation.
            canvas.translate((float)(this.paddingLeft + this.contentWidth / 2), (float)(this.paddingTop + this.contentHeight / 2));
            canvas.rotate((float)(-this.rotationDegrees));
            // This translates back by −centre, so the background is rotated about the
            // content centre.
            canvas.translate((float)(-(this.paddingLeft + this.contentWidth / 2)), (float)(-(this.paddingTop + this.contentHeight / 2)));
            background.draw(canvas);
            canvas.restore();
            // Drawn last, so the image and text appear over the rotated background.
            super.onDraw(canvas);
        }
    }
}
