/*
 * Routes touches on the crop area to the fragment. Down and move events go to its touch handlers,
 * while up and cancel do nothing, and the ratio buttons are refreshed after every event.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.MotionEvent;
import android.view.View;

final class CropTouchListener implements View.OnTouchListener {
    final CropFragment cropFragment;

    CropTouchListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cropFragment.onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                cropFragment.onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        cropFragment.updateRatioButtons();
        // Returning true consumes every event, so the view keeps receiving the later move events
        // of the gesture.
        return true;
    }
}
