/*
 * 1:1 button handler: logs the tap, sets the fragment's ratio mode to 200, which the code marks as
 * 1:1, and refreshes the ratio buttons.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.DataManager;

final class Ratio11ClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    Ratio11ClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("cpm.11");
        // 1:1 비율
        cropFragment.setRatioMode(200);
        cropFragment.updateRatioButtons();
    }
}
