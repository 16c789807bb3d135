/*
 * Lets one finger turn and scale the selected stamp from its corner handle, and keeps the handle
 * view over that corner. On touch down, begin checks whether the point hit the stamp's handle.
 * canTransform then tells the caller to send moves to the static transform, and end clears the
 * flag on touch up. transform changes the stamp's own fields, adds to its pending rotation and
 * offset totals, and then hands the stamp to the manager. The layout callback is given to stamps
 * so that their handle moves drive the view here.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.graphics.Point;
import android.view.View;

import com.nhn.android.ncamera.R;
import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;

/**
 * Turns and scales the selected stamp with one finger dragging its corner handle. The handle view
 * of the deco layer follows the selected stamp through the layout callback.
 */
final class OneFingerTransformer {

    /**
     * Null when the deco layout has no view with the handle id, so every callback checks it before
     * use.
     */
    final View handleView;
    /** set when a touch starts on the selected stamp's handle, cleared when it ends */
    boolean handleTouched;

    final StickerLayoutCallback layoutCallback = new StickerLayoutCallback() {
        @Override
        public void onHandleMoved(Point handle) {
            if (handleView != null) {
                // Centres the handle view on the point: for a handle at (200, 100) and a 40 by 40
                // view, the translation is (180, 80).
                handleView.setTranslationX(handle.x - handleView.getWidth() / 2f);
                handleView.setTranslationY(handle.y - handleView.getHeight() / 2f);
            }
        }

        @Override
        public void onUpdated() {
            if (handleView != null) {
                // Raises the handle above its sibling views after each update, so a redrawn stamp
                // cannot cover it.
                handleView.bringToFront();
            }
        }

        @Override
        public void onFocusChanged(boolean focused) {
            if (handleView != null) {
                handleView.setVisibility(focused ? View.VISIBLE : View.GONE);
            }
        }
    };

    OneFingerTransformer(View decoView) {
        handleView = decoView.findViewById(R.id.deco_transform_handle);
    }

    /**
     * Starts a handle drag on the stamp when the point hits its handle.
     */
    boolean begin(StampObject stamp, Point point) {
        // A null stamp or a miss leaves the flag false, so later moves are not sent to transform.
        handleTouched = stamp != null && stamp.hitRotateHandle(point);
        if (handleTouched) {
            // the first move only records the angle of the handle
            stamp.prevAngle = 0;
        }
        return handleTouched;
    }

    void end() {
        handleTouched = false;
    }

    boolean canTransform() {
        return handleTouched;
    }

    /**
     * Turns the stamp towards the point and scales it by the change of the point's distance from
     * the stamp's centre.
     */
    static void transform(StampDecoManager manager, StampObject stamp, Point point) {
        if (stamp == null) {
            return;
        }
        // Keeps the angle from before the turn, so the change can be added to pendingDelta
        // afterwards.
        float rotation = stamp.rotation;
        stamp.rotateTowards(stamp.center, point);
        float dx = point.x - stamp.center.x;
        float dy = point.y - stamp.center.y;
        // Example: centre (100, 100) and point (130, 140) give dx 30, dy 40 and a radius of 50.
        float radius = (float) Math.sqrt(dx * dx + dy * dy);
        float lastRadius = stamp.getTouchRadius();
        // A stored radius of 0 or a point on the centre skips scaling, which also avoids dividing
        // by zero; only the radius is stored then. Example: last radius 25 and new radius 50 give
        // a ratio of 2, so the stamp doubles and pendingOffset grows by 25.
        if (lastRadius > 0 && radius > 0) {
            float ratio = radius / lastRadius;
            stamp.scale(ratio, ratio);
            stamp.pendingOffset += radius - lastRadius;
        }
        // Stored on every move, so the next move scales by its change from this move, not from the
        // start of the drag.
        stamp.setTouchRadius(radius);
        stamp.pendingDelta += stamp.rotation - rotation;
        // Called last, so the manager sees the stamp after it has been turned and scaled.
        manager.syncDefaults(stamp);
    }
}
