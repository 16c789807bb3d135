/*
 * Fixed-ratio button handler: logs the tap, sets the fragment's ratio mode to 500, which the code
 * marks as fixed ratio, and refreshes the ratio buttons.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.DataManager;

final class RatioFixedClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    RatioFixedClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("cpm.fixed");
        // 고정 비율
        cropFragment.setRatioMode(500);
        cropFragment.updateRatioButtons();
    }
}
