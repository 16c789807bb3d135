/*
 * Undo record for a hidden stamp. Unlike AddStampAction, the constructor changes nothing, so the
 * caller hides the stamp itself.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import java.util.ArrayList;

/**
 * A stamp was deleted (hidden); undo shows it again.
 */
public final class DeleteStampAction implements StampAction {

    private final StampObject stamp;
    private final ArrayList<StampObject> stamps;
    /** the stamp was dropped below the image rather than deleted by the button */
    public final boolean force;

    public DeleteStampAction(StampObject stamp, ArrayList<StampObject> stamps, boolean force) {
        this.stamp = stamp;
        this.stamps = stamps;
        this.force = force;
    }

    @Override
    public void undo() {
        // The contains check keeps a stamp that stayed in the list from being listed twice; a
        // missing stamp goes back at the front.
        if (!stamps.contains(stamp)) {
            stamps.add(0, stamp);
        }
        stamp.show();
    }

    @Override
    public boolean isRemoval() {
        return true;
    }

    @Override
    public StampObject getStamp() {
        return stamp;
    }
}
