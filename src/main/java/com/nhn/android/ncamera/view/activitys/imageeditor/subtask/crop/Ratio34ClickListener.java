/*
 * 3:4 button handler: logs the tap, sets the fragment's ratio mode to 300, which the code marks as
 * 3:4, and refreshes the ratio buttons.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.View;

import com.nhn.android.ncamera.model.datamanager.DataManager;

final class Ratio34ClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    Ratio34ClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("cpm.34");
        // 3:4 비율
        cropFragment.setRatioMode(300);
        cropFragment.updateRatioButtons();
    }
}
