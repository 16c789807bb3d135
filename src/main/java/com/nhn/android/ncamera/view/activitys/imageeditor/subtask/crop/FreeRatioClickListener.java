/*
 * Free-ratio button handler: logs the tap, sets the fragment's ratio mode to 100, which the code
 * marks as free ratio, and refreshes the ratio buttons.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.DataManager;

final class FreeRatioClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    FreeRatioClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("cpm.free");
        // 자유 비율
        cropFragment.setRatioMode(100);
        cropFragment.updateRatioButtons();
    }
}
