/*
 * Undo record for clearing all stamps; it keeps the shared list and the list of stamps that were
 * cleared.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

import java.util.ArrayList;

/**
 * All visible stamps were cleared; undo shows those stamps again.
 */
public final class RemoveAllAction implements StampAction {

    private final ArrayList<StampObject> stamps;
    private final ArrayList<StampObject> removed;

    public RemoveAllAction(ArrayList<StampObject> stamps, ArrayList<StampObject> removed) {
        this.stamps = stamps;
        this.removed = removed;
    }

    @Override
    public void undo() {
        // Missing stamps are appended at the end, in the order of removed, unlike the single-stamp
        // actions, which put a stamp at the front. Every stamp is shown, whether or not it was
        // still listed.
        for (StampObject stamp : removed) {
            if (!stamps.contains(stamp)) {
                stamps.add(stamp);
            }
            stamp.show();
        }
    }

    @Override
    public boolean isRemoval() {
        return true;
    }

    @Override
    public StampObject getStamp() {
        return null;
    }
}
