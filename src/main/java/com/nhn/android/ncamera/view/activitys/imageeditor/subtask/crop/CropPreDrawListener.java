/*
 * One-shot pre-draw hook on the cut frame: it removes itself on the first call, posts a
 * PreDrawSyncRunnable to set up the crop area, and returns false to cancel that draw pass.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.ViewTreeObserver;

final class CropPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CropFragment cropFragment;

    CropPreDrawListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public boolean onPreDraw() {
        cropFragment.cutFrame.getViewTreeObserver().removeOnPreDrawListener(this);
        cropFragment.cutFrame.post(new PreDrawSyncRunnable(this));
        return false;
    }
}
