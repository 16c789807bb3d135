package com.nhn.android.ncamera.view.activitys.imageeditor.effect;

import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.Serializable;

/**
 * One edit step of the photo editor (rotate, flip, crop). The steps are kept in order in
 * SourceFragment.effects and replayed on the display matrix and at save time.
 */
public interface ImageEffect extends Serializable {

    /**
     * Applies this step. Rotations and flips post-concatenate onto the matrix and leave the rect
     * alone; a crop leaves the matrix alone and sets the rect to the cropped region.
     *
     * @param matrix the accumulated effect matrix
     * @param rect the image rect the step works on
     */
    void apply(Matrix matrix, RectF rect);
}
