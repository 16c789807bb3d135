package com.nhn.android.ncamera.view.activitys.imageeditor.subtask.effect;

/**
 * An editor tab that has something of its own to put into the edit session before the picture
 * is saved, and to undo when the save fails.
 */
public interface SaveImageProduceEffect {

    /**
     * Called on the UI thread when the save starts.
     */
    void prepareSave();

    /**
     * Called when writing the picture failed.
     */
    void onSaveFailed();
}
