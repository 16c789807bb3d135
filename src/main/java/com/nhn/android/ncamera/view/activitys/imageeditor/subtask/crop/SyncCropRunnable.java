/*
 * Re-syncs the crop overlay with the source image. When hasPendingChange is set, it rebuilds the
 * dim area and crop frame from the source's display rect and mapped crop rect, clamped to the
 * image. In every case it then refits the image and updates the sticker fragment.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.graphics.RectF;

final class SyncCropRunnable implements Runnable {
    final CropFragment cropFragment;

    SyncCropRunnable(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void run() {
        if (cropFragment.hasPendingChange) {
            cropFragment.cutFrame.setOuterRect(cropFragment.sourceFragment.getDisplayRect());
            RectF imageBounds = cropFragment.sourceFragment.getDisplayRect();
            RectF cropBounds = new RectF(cropFragment.sourceFragment.getMappedCropRect());
            cropBounds.setIntersect(cropBounds, imageBounds);
            RectF imageCropBounds = new RectF(cropBounds);
            cropFragment.cutFrame.setCropRect(imageCropBounds);
            cropFragment.cropRect = new RectF(imageCropBounds);
            cropFragment.cutFrame.invalidate();
        }
        cropFragment.sourceFragment.refitImage();
        cropFragment.updateStickerFragment();
    }
}
