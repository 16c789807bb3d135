/*
 * Undo record that holds a snapshot of a stamp; the snapshot names its own stamp, so undo needs no
 * other state.
 */
package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.sticker.stamp;

/**
 * A stamp was moved, turned or scaled; undo puts it back to the snapshot taken before.
 */
public final class TransformStampAction implements StampAction {

    private final StampSnapshot snapshot;

    public TransformStampAction(StampSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public void undo() {
        // Restores whatever the snapshot holds, so the snapshot must be taken before the change
        // starts.
        snapshot.stamp.restoreState(snapshot);
    }

    @Override
    public boolean isRemoval() {
        return false;
    }

    @Override
    public StampObject getStamp() {
        return snapshot.stamp;
    }
}
