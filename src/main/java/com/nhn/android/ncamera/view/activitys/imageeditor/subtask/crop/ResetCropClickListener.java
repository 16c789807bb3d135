/*
 * Reset button handler: resets the crop, switches to free ratio mode 100, refreshes the ratio
 * buttons, then applies the crop, in that order. It logs no event.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

final class ResetCropClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    ResetCropClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        cropFragment.resetCrop();
        // 자유 비율
        cropFragment.setRatioMode(100);
        cropFragment.updateRatioButtons();
        cropFragment.applyCrop();
    }
}
