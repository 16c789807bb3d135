/*
 * Ratio button handler that logs the tap and opens the detail panel by selecting btnRatio and
 * showing ratioDetail. When btnRatio is already selected, it only calls the fragment's
 * updateRatioButtons.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.DataManager;

final class RatioDetailClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    RatioDetailClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("crm.per");
        if (cropFragment.btnRatio.isSelected()) {
            cropFragment.updateRatioButtons();
        } else {
            cropFragment.btnRatio.setSelected(true);
            cropFragment.ratioDetail.setVisibility(View.VISIBLE);
        }
    }
}
