/*
 * Undo record for the stamp layer: each one reverses itself and reports what it touched.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

/**
 * One undoable step on the placed stamps.
 */
public interface StampAction {

    void undo();

    /**
     * @return true when the step took stamps away
     */
    boolean isRemoval();

    /**
     * @return the stamp the step was on, or null for a step on all stamps
     */
    StampObject getStamp();
}
