/*
 * Shifts each touch by −5 × density on both axes, the same amount CutFrameView offsets its
 * rectangles, and passes the shifted copy to the fragment's touchListener.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.crop;

import android.view.MotionEvent;
import android.view.View;

final class TouchOffsetListener implements View.OnTouchListener {
    final CropFragment cropFragment;

    TouchOffsetListener(CropFragment cropFragment) {
        this.cropFragment = cropFragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        MotionEvent modified = MotionEvent.obtainNoHistory(event);
        modified.offsetLocation(-5 * cropFragment.displayMetrics.density, -5 * cropFragment.displayMetrics.density);
        cropFragment.touchListener.onTouch(v, modified);
        // The copy from obtainNoHistory is recycled after use; the original event is left
        // untouched and is always reported as consumed.
        modified.recycle();
        return true;
    }
}
