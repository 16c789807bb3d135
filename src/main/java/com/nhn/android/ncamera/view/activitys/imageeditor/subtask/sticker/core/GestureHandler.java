/*
 * GestureDetector calls onDown and onSingleTapUp, while onPointerDown, onMove, onPointerUp and
 * onUp are called from outside with the raw events. Shared state lives in StampDecoManager: the
 * touch point, selected stamp, touch state and multi-touch flag. The handler keeps only the last
 * finger spacing and whether the press began on a stamp. A gesture ends in onUp, which commits the
 * transform and resets the state.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.core;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp.StampObject;

/**
 * Touch gestures of the deco layer: a touch selects the stamp under it (or starts a handle drag
 * on the selected one), a tap on the free image in copy mode adds the current stamp there, and two
 * fingers scale and turn the selected stamp.
 */
final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    private final StampDecoManager manager;
    private float lastSpacing;
    private boolean downOnStamp;

    GestureHandler(StampDecoManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // The point comes from manager.touchPoint, not the event, so the caller must update it
        // before passing the event on.
        Point point = new Point(manager.touchPoint);
        StampObject selected = manager.selectedStamp;
        // A handle drag on the selected stamp is tried before hit-testing, so it wins even over
        // another stamp under the finger.
        if (manager.oneFingerTransformer.begin(selected, point)) {
            downOnStamp = true;
            manager.touchState = TouchState.LONGDOWN;
            return true;
        }
        StampObject stamp = manager.findStampAt(point);
        downOnStamp = stamp != null;
        // A miss passes null, which deselects.
        manager.select(stamp);
        manager.touchState = downOnStamp ? TouchState.LONGDOWN : TouchState.NONE;
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // A stamp is added only when the press did not start on one, so tapping a stamp selects it
        // without adding another.
        if (!downOnStamp && manager.isContinuousAdd()) {
            manager.addStamp(manager.stickerType, new Point(manager.touchPoint));
            return true;
        }
        return false;
    }

    void onPointerDown(MotionEvent event) {
        StampObject selected = manager.selectedStamp;
        if (selected == null || event.getPointerCount() < 2) {
            return;
        }
        manager.multiTouch = true;
        // The one-finger drag is ended before the two-finger transform starts, and the snapshot is
        // taken before any change.
        manager.oneFingerTransformer.end();
        manager.saveSnapshot(selected);
        lastSpacing = StampDecoManager.spacing(event);
        // prevAngle is cleared before this gesture's first rotateTowards, so an angle left from an
        // earlier gesture is not reused.
        selected.prevAngle = 0;
        selected.rotateTowards(pointer(event, 0), pointer(event, 1));
        manager.touchState = TouchState.POINTERDOWN;
    }

    void onMove(MotionEvent event) {
        StampObject selected = manager.selectedStamp;
        if (selected == null || event.getPointerCount() < 2) {
            return;
        }
        float spacing = StampDecoManager.spacing(event);
        // A zero spacing skips the scale to avoid dividing by zero, and the spacing is still
        // recorded for the next move.
        if (lastSpacing > 0 && spacing > 0) {
            // Scaling uses the ratio since the last move: fingers going from 100 px to 120 px
            // apart scale the stamp by 1.2.
            float ratio = spacing / lastSpacing;
            selected.scale(ratio, ratio);
            selected.pendingOffset += spacing - lastSpacing;
        }
        lastSpacing = spacing;
        float rotation = selected.rotation;
        selected.rotateTowards(pointer(event, 0), pointer(event, 1));
        selected.pendingDelta += selected.rotation - rotation;
        manager.syncDefaults(selected);
    }

    void onPointerUp() {
        manager.multiTouch = false;
        if (manager.touchState == TouchState.POINTERDOWN) {
            // Lifting one of two fingers moves the state to MOVE, not NONE; the gesture ends only
            // in onUp.
            manager.touchState = TouchState.MOVE;
        }
    }

    void onUp() {
        manager.multiTouch = false;
        manager.oneFingerTransformer.end();
        manager.commitTransform();
        manager.touchState = TouchState.NONE;
        if (manager.deleteButton != null) {
            manager.deleteButton.setPressed(false);
        }
    }

    private static Point pointer(MotionEvent event, int index) {
        return new Point((int) event.getX(index), (int) event.getY(index));
    }
}
