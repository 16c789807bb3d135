/*
 * Undo record for an added stamp; creating it also puts the stamp at the front of the shared list
 * if the stamp is not there yet.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import java.util.ArrayList;

/**
 * A stamp was added; undo takes it off the layer for good.
 */
public final class AddStampAction implements StampAction {

    private final StampObject stamp;
    private final ArrayList<StampObject> stamps;

    public AddStampAction(StampObject stamp, ArrayList<StampObject> stamps) {
        this.stamp = stamp;
        this.stamps = stamps;
        if (!stamps.contains(stamp)) {
            // Because of the contains check, an action made for a stamp that is already listed
            // does not add it a second time.
            stamps.add(0, stamp);
        }
    }

    @Override
    public void undo() {
        stamps.remove(stamp);
        // Destroyed after it leaves the list; nothing here keeps the stamp for a redo.
        stamp.destroy();
    }

    @Override
    public boolean isRemoval() {
        return false;
    }

    @Override
    public StampObject getStamp() {
        return stamp;
    }
}
