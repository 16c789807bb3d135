/*
 * Handles the crop screen's apply button. It logs an event, asks the fragment to apply the crop,
 * then maps the fragment's crop rectangle through the inverted display matrix and shows a
 * minimum-size toast when both sides are 100 or less. It then returns to free ratio mode.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.model.datamanager.DataManager;

final class ApplyCropClickListener implements View.OnClickListener {
    final CropFragment cropFragment;

    ApplyCropClickListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public void onClick(View v) {
        DataManager.getInstance().logEvent("crm.go");
        cropFragment.applyCrop();
        RectF bounds = new RectF();
        // If the display matrix is null, this stays the identity, so the size check uses screen
        // coordinates; for example, 150 by 80 gives no toast.
        Matrix inverse = new Matrix();
        Matrix matrix = cropFragment.getDisplayMatrix();
        if (matrix != null) {
            matrix.invert(inverse);
        }
        inverse.mapRect(bounds, cropFragment.cropRect);
        if (((int) bounds.width()) <= 100 && ((int) bounds.height()) <= 100) {
            Toast.makeText(cropFragment.getActivity(), R.string.image_edit_cut_toast_warn_minsize, Toast.LENGTH_SHORT).show();
        }
        // 자유 비율
        cropFragment.setRatioMode(100);
        cropFragment.updateRatioButtons();
    }
}
