/*
 * 4:3 button handler: logs the tap, sets the fragment's ratio mode to 400, which the code marks as
 * 4:3, and refreshes the ratio buttons.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.DataManager;

final class Ratio43ClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    Ratio43ClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("cpm.43");
        // 4:3 비율
        cropFragment.setRatioMode(400);
        cropFragment.updateRatioButtons();
    }
}
