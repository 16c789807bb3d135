/*
 * Runs once after the cut frame's first pre-draw, posted by CropPreDrawListener. It always marks
 * the fragment as having a pending change. When the source has a mapped crop rect and a display
 * rect and a bitmap has been applied, it refits the image and lays the dim area and crop frame
 * over it.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.graphics.RectF;

final class PreDrawSyncRunnable implements Runnable {
    final CropPreDrawListener owner;

    PreDrawSyncRunnable(CropPreDrawListener owner) {
        this.owner = owner;
    }

    public void run() {
        // cutFrame 첫 그리기 이후 원본 이미지 영역에 맞춰 잘라내기 영역을 설정한다
        owner.cropFragment.hasPendingChange = true;
        if (owner.cropFragment.sourceFragment.getMappedCropRect() != null && owner.cropFragment.sourceFragment.getDisplayRect() != null && owner.cropFragment.bitmapApplied) {
            owner.cropFragment.sourceFragment.refitImage();
            owner.cropFragment.cutFrame.setOuterRect(owner.cropFragment.sourceFragment.getDisplayRect());
            RectF imageBounds = owner.cropFragment.sourceFragment.getDisplayRect();
            RectF cropBounds = new RectF(owner.cropFragment.sourceFragment.getMappedCropRect());
            // Clamps the crop frame to the displayed image; if they don't overlap, setIntersect
            // returns false and leaves cropBounds as the mapped crop rect.
            cropBounds.setIntersect(cropBounds, imageBounds);
            RectF imageCropBounds = new RectF(cropBounds);
            owner.cropFragment.cutFrame.setCropRect(imageCropBounds);
            // The fragment gets its own copy, separate from the rectangle held by the view.
            owner.cropFragment.cropRect = new RectF(imageCropBounds);
            owner.cropFragment.cutFrame.invalidate();
        }
    }
}
